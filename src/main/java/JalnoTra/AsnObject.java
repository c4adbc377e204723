package JalnoTra;

/**
 * A BER element: its tag, header and content lengths, and whether its decoding has finished.
 */
abstract class AsnObject {
    int tag;
    int headerLength;
    int contentLength;
    boolean decoded;

    public abstract void encode(AsnWriter output) throws CodecException;

    // Decodes from data[pos] and returns the position reached; until decoded, call again with the
    // data grown by the next piece, from the position returned.
    public abstract int decode(byte[] data, int pos);

    static int byteAt(byte[] data, int pos) {
        return data[pos] & 255;
    }
}
