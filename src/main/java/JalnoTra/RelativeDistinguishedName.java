package JalnoTra;

// A SET OF AttributeTypeAndValue, kept as it is.
class RelativeDistinguishedName extends Asn1Sequence {
    RelativeDistinguishedName() {
        tag = 0x31;
    }
}
