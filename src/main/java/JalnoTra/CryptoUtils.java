/*
 * Random bytes from one shared SecureRandom, and copies of a hash's computed value.
 */
package JalnoTra;

import java.security.SecureRandom;

final class CryptoUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    // the value of the hash's last transformFinalBlock
    static byte[] getHash(HashAlgorithm hash) {
        // Cloned, so a caller can change the returned array without touching the value the hash
        // holds.
        return hash.hashValue.clone();
    }
}
