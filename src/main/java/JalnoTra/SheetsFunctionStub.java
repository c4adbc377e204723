/*
 * Empty subclass of AbstractFunction that inherits all of its behavior.
 */
package JalnoTra;

class SheetsFunctionStub extends
		AbstractFunction {
}
