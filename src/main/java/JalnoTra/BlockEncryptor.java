/*
 * A CipherTransform fixed to encryption, which passes key, IV, mode and padding through unchanged.
 */
package JalnoTra;

import javax.crypto.Cipher;

class BlockEncryptor extends CipherTransform {
    BlockEncryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(Cipher.ENCRYPT_MODE, key, iv, mode, padding);
    }
}
