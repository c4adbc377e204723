package JalnoTra;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// Reads blocks of a key blob: each a 4-byte big-endian length and that many bytes
class KeyBlobReader {
    private final ByteBuffer data;

    KeyBlobReader(byte[] blob) {
        data = ByteBuffer.wrap(blob);
    }

    byte[] readBlock() {
        int length = data.getInt();
        if (length > data.remaining())
            throw new BufferUnderflowException();
        byte[] block = new byte[length];
        data.get(block);
        return block;
    }
}
