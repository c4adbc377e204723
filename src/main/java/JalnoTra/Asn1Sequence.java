package JalnoTra;


/**
 * An element read and written through an AsnEncoder; the plain one keeps its contents as they are.
 */
class Asn1Sequence extends AsnStructure {
    void checkTag(AsnEncoder encoder) throws AsnException {
        if (encoder.getTag() != tag)
            throw new AsnException(222, "Type validation error: tag " + encoder.getTag() + " where " + tag + " belongs.");
    }

    public void encode(AsnEncoder encoder) throws AsnException {
        encoder.write(contents, 0, contents.length, tag);
    }

    public void decode(AsnEncoder encoder) throws AsnException {
        AsnEncoder s = encoder.openSequence();
        checkTag(s);
        contents = s.getBuffer();
        s.closeSequence();
    }
}
