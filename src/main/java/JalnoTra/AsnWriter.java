package JalnoTra;

import java.io.ByteArrayOutputStream;

/**
 * Collects encoded elements; wrap(tag) puts all that was written under one tag.
 */
class AsnWriter extends ByteArrayOutputStream {
    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    public void wrap(int tag) {
        byte[] c = toByteArray();
        reset();
        header(tag, c.length);
        write(c);
    }

    // Writes a tag and a definite length.
    void header(int tag, int length) {
        write(tag);
        int k = 0;
        for (int m = length; length > 127 && m != 0; m >>>= 8)
            k++;
        write(k == 0 ? length : 0x80 | k);
        while (k > 0)
            write(length >>> 8 * --k);
    }
}
