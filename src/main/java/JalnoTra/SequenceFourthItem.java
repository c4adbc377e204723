/*
 * An empty subclass of AsnStructure that adds no members.
 */
package JalnoTra;

class SequenceFourthItem extends AsnStructure {
}
