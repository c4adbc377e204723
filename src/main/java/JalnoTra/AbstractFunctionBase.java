/*
 * A BER element that copies AsnStructure's indefiniteLength into indefinite and its decoded flag
 * into complete around content decoding.
 */
package JalnoTra;

/**
 * The element under the names ChainedTransform uses: complete, indefinite, decodeContent.
 */
class AbstractFunctionBase extends AsnStructure {
    boolean complete;
    boolean indefinite;

    public void setComplete(boolean complete) {
        this.complete = decoded = complete;
    }

    @Override
    protected int decodeContents(byte[] data, int pos) {
        indefinite = indefiniteLength;
        pos = decodeContent(data, pos);
        // Replaces the flag set by the content decoding with complete, so setComplete or an
        // override of decodeContent decides whether decode treats the element as finished.
        decoded = complete;
        return pos;
    }

    protected int decodeContent(byte[] data, int pos) {
        pos = super.decodeContents(data, pos);
        complete = decoded;
        return pos;
    }

    public void finishDecode() {
        endDecode();
    }
}
