package JalnoTra;

import java.util.Arrays;

/**
 * The BER reader and writer of every element: tag and length header, definite or indefinite
 * length. Subclasses read the contents; the plain element keeps them as they are.
 */
class AsnStructure extends AsnObject {
    boolean indefiniteLength;
    byte[] contents = {};
    private boolean required = true;
    private boolean present = true;
    private byte[] input;
    private int start = -1; // where the header began, once it is read

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isPresent() {
        return present;
    }

    // A tag of 0 takes whatever tag the data has.
    @Override
    public int decode(byte[] data, int pos) {
        if (decoded)
            return pos;
        if (start < 0) {
            if (pos + 1 >= data.length)
                return pos;
            int t = byteAt(data, pos), n = byteAt(data, pos + 1), h = n > 0x80 ? 2 + (n & 127) : 2, len = n < 0x80 ? n : 0;
            if (tag != 0 && t != tag)
                throw new CodecException(222, "Unexpected ASN.1 tag " + t + " where " + tag + " belongs.");
            if (n > 0x84)
                throw new CodecException(223, "ASN.1 length too long.");
            if (pos + h > data.length)
                return pos;
            for (int i = pos + 2; i < pos + h; i++)
                len = len << 8 | byteAt(data, i);
            if (len < 0)
                throw new CodecException(223, "ASN.1 length too long.");
            tag = t;
            headerLength = h;
            contentLength = len;
            indefiniteLength = n == 0x80;
            start = pos;
            pos += h;
        }
        input = data;
        pos = decodeContents(data, pos);
        if (decoded) {
            contentLength = pos - start - headerLength;
            endDecode();
        }
        return pos;
    }

    protected int decodeContents(byte[] data, int pos) {
        if (!indefiniteLength)
            return pos + contentLength > data.length ? pos : finishDecode(data, pos + contentLength);
        while (pos + 1 < data.length && (data[pos] | data[pos + 1]) != 0) {
            AsnStructure e = new AsnStructure();
            int next = e.decode(data, pos);
            if (!e.decoded)
                return pos;
            pos = next;
        }
        return finishDecode(data, pos);
    }

    // Ends the contents at pos: reads the end-of-contents octets or checks the definite length.
    protected int finishDecode(byte[] data, int pos) {
        if (indefiniteLength) {
            if (pos + 1 >= data.length)
                return pos;
            if ((data[pos] | data[pos + 1]) != 0)
                throw new CodecException(223, "ASN.1 end of contents expected.");
            pos += 2;
        } else if (pos != start + headerLength + contentLength)
            throw new CodecException(223, "ASN.1 contents do not match their length.");
        decoded = true;
        return pos;
    }

    // Keeps the content octets of the whole element and lets go of the input.
    public void endDecode() {
        if (!decoded || input == null)
            return;
        int from = start + headerLength;
        contents = Arrays.copyOfRange(input, from, from + contentLength - (indefiniteLength ? 2 : 0));
        input = null;
        start = -1;
    }

    @Override
    public void encode(AsnWriter output) throws CodecException {
        if (!present) {
            if (required)
                throw new CodecException(226, "A required ASN.1 element is absent.");
            return;
        }
        output.header(tag, contents.length);
        output.write(contents);
    }
}
