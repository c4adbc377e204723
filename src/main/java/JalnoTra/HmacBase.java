package JalnoTra;

import java.security.MessageDigest;
import java.util.Arrays;

// HMAC (RFC 2104) over any MessageDigest
abstract class HmacBase {
    // a key longer than the digest's block is hashed first; then it is padded with zeros to the block
    protected static byte[] prepareKey(MessageDigest digest, byte[] key) {
        int block = digest.getDigestLength() > 32 ? 128 : 64;
        digest.reset();
        return Arrays.copyOf(key.length > block ? digest.digest(key) : key, block);
    }

    // H(key ^ opad, H(key ^ ipad, text)) with a key from prepareKey
    protected static byte[] computeHmac(MessageDigest digest, byte[] key, byte[] text) {
        byte[] inner = new byte[key.length], outer = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            inner[i] = (byte) (key[i] ^ 0x36);
            outer[i] = (byte) (key[i] ^ 0x5c);
        }
        digest.reset();
        digest.update(inner);
        byte[] hash = digest.digest(text);
        digest.update(outer);
        return digest.digest(hash);
    }
}
