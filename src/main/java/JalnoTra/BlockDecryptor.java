/*
 * A CipherTransform fixed to decryption, which passes key, IV, mode and padding through unchanged.
 */
package JalnoTra;

import javax.crypto.Cipher;

class BlockDecryptor extends CipherTransform {
    BlockDecryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(Cipher.DECRYPT_MODE, key, iv, mode, padding);
    }
}
