/*
 * An empty subclass of AsnStructure that adds no members.
 */
package JalnoTra;

class SequenceFirstItem extends AsnStructure {
}
