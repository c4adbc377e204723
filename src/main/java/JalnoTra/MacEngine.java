/*
 * A thin holder for a JDK Mac looked up by algorithm name, turning an unknown name into a
 * CryptoException.
 */
package JalnoTra;

import java.security.NoSuchAlgorithmException;
import javax.crypto.Mac;

class MacEngine {
    final Mac mac;

    MacEngine(String algorithm) throws CryptoException {
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
    }

    void reset() {
        mac.reset();
    }

    void update(byte[] data, int offset, int count) {
        // The Mac must be initialized with a key first; otherwise Mac.update throws
        // IllegalStateException.
        mac.update(data, offset, count);
    }
}
