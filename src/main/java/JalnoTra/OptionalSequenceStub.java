/*
 * Declares a package-private OptionalSequenceStructure subclass that adds no members.
 */
package JalnoTra;

class OptionalSequenceStub extends OptionalSequenceStructure {

}
