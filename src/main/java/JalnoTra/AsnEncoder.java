package JalnoTra;

/**
 * An AsnWriter that also reads: openSequence steps into the element at the read position.
 */
class AsnEncoder extends AsnWriter {
    private int tag;
    private int pos;
    private int end;
    private AsnEncoder parent;

    public AsnEncoder() {
    }

    // Reads the given BER data.
    public AsnEncoder(byte[] data) {
        buf = data;
        count = data.length;
    }

    public byte[] getBuffer() {
        return buf;
    }

    public int getOffset() {
        return 0; // the data starts the buffer
    }

    public int getLength() {
        return count;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    // Writes one element: tag, definite length, contents.
    public void write(byte[] b, int off, int len, int tag) {
        header(tag, len);
        write(b, off, len);
    }

    public AsnEncoder openSequence() throws AsnException {
        AsnStructure e = new AsnStructure();
        int next = e.decode(buf, pos);
        if (!e.decoded || next > count)
            throw new AsnException(223, "The ASN.1 data ends early.");
        AsnEncoder s = new AsnEncoder(e.contents);
        s.tag = e.tag;
        s.parent = this;
        s.end = next;
        return s;
    }

    public boolean atEnd() {
        return pos >= count;
    }

    // Moves the enclosing encoder past this element.
    public void closeSequence() {
        parent.pos = end;
    }
}
