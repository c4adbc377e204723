/*
 * Empty subclass of AbstractFunctionBase that inherits all of its behavior.
 */
package JalnoTra;

class SheetsDerivedStub extends
		AbstractFunctionBase {
}
