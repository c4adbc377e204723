/*
 * An AsnStructure subtype that adds no members of its own.
 */
package JalnoTra;

class LeadingElement extends AsnStructure {
}
