package JalnoTra;

import java.util.Arrays;

// zip AES keys: PBKDF2-HMAC-SHA1 with 1000 rounds gives the encryption key, the MAC key and a 2-byte verifier
public class AesKeyGenerator {
    private byte[] encryptionKey, macKey, passwordVerifier;

    void deriveKeys(byte[] password, byte[] salt, AesKeyStrength strength) throws CryptoException {
        int n = strength.getKeyLength();
        byte[] keys = new Pbkdf2KeyDerivation().pbkdf2(MacUtil.getMac("HmacSHA1"), password, salt, 1000, (2 * n + 2) * 8);
        encryptionKey = Arrays.copyOf(keys, n);
        macKey = Arrays.copyOfRange(keys, n, 2 * n);
        passwordVerifier = Arrays.copyOfRange(keys, 2 * n, 2 * n + 2);
    }

    byte[] getEncryptionKey() {
        return encryptionKey;
    }

    byte[] getMacKey() {
        return macKey;
    }

    byte[] getPasswordVerifier() {
        return passwordVerifier;
    }
}
