package JalnoTra;

import java.nio.ByteBuffer;

final class BlockCipherUtil {
    private static final int DELTA = 0x9E3779B9;

    // the first 16 key bytes as four big-endian words
    static void toKeyWords(byte[] key, int[] words) {
        ByteBuffer.wrap(key, 0, 16).asIntBuffer().get(words);
    }

    // XTEA on an 8-byte block with the given number of cycles (32 is standard): mode 0 encrypts, 1 decrypts
    static void transform(byte[] block, int[] k, int rounds, int mode) {
        ByteBuffer b = ByteBuffer.wrap(block);
        int v0 = b.getInt(0), v1 = b.getInt(4);
        if (mode == 0) {
            for (int i = 0, sum = 0; i < rounds; i++) {
                v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
                sum += DELTA;
                v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
            }
        } else {
            for (int i = 0, sum = DELTA * rounds; i < rounds; i++) {
                v1 -= ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
                sum -= DELTA;
                v0 -= ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
            }
        }
        b.putInt(0, v0).putInt(4, v1);
    }
}
