/*
 * Wraps a JCE Blowfish cipher in CBC mode without padding, set up once for encryption or
 * decryption by the operation constant. transformBlock continues the CBC chain across calls, and
 * transformFinalBlock ends it. Every GeneralSecurityException is rethrown as an unchecked
 * CryptoException.
 */
package JalnoTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Blowfish (64-bit blocks); mode 1 is CBC and padding 1 is none, the settings the cipher classes pass
public class CipherTransform {
    private final Cipher cipher;

    CipherTransform(int operation, byte[] key, byte[] iv, int mode, int padding) {
        // Only mode 1 with padding 1 is accepted; any other pair throws before a cipher is
        // created.
        if (mode != 1 || padding != 1)
            throw new CryptoException("Unsupported cipher mode " + mode + " or padding " + padding + ".");
        try {
            cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
            cipher.init(operation, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public int transformBlock(byte[] input, int offset, int count, byte[] output, int outputOffset) {
        try {
            // Returns the number of bytes written to output; bytes short of a whole 8-byte block
            // stay buffered in the cipher for a later call.
            return cipher.update(input, offset, count, output, outputOffset);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] transformFinalBlock(byte[] input, int offset, int count) {
        try {
            // Without padding, a total length that is not a multiple of 8 makes doFinal fail, and
            // the failure surfaces as CryptoException.
            return cipher.doFinal(input, offset, count);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
