package JalnoTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// AES-CTR as zip AES uses it: a little-endian block counter from 1; each call goes on from the last one
class AesDecryptor {
    private final Cipher aes;
    private final byte[] counter = new byte[16];

    AesDecryptor(byte[] key) throws CryptoException {
        try {
            aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    int getBlockSize() {
        return 16;
    }

    // decrypts in place; length is a whole number of blocks except at the end of the data
    void decrypt(byte[] data, int offset, int length) {
        try {
            for (int i = 0; i < length; i += 16) {
                for (int j = 0; j < 16 && ++counter[j] == 0; j++)
                    ;
                byte[] stream = aes.doFinal(counter);
                for (int j = 0; j < 16 && i + j < length; j++)
                    data[offset + i + j] ^= stream[j];
            }
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
