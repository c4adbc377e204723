/*
 * A concrete BaseFilter that adds nothing, so all behaviour comes from BaseFilter.
 */
package JalnoTra;

class DefaultFilter extends BaseFilter { }
