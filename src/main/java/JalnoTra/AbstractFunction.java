/*
 * An AbstractFunctionBase that adds nothing and shares its decode behaviour.
 */
package JalnoTra;

class AbstractFunction extends AbstractFunctionBase {
}
