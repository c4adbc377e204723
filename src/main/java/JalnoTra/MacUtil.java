package JalnoTra;

import java.security.InvalidKeyException;
import javax.crypto.spec.SecretKeySpec;

final class MacUtil {
    // a JDK Mac by name, such as "HMACSHA1"
    static MacEngine getMac(String algorithm) throws CryptoException {
        return new MacEngine(algorithm);
    }

    // in bits
    static int getMacSize(MacEngine engine) {
        return engine.mac.getMacLength() * 8;
    }

    static void init(MacEngine engine, byte[] key) throws CryptoException {
        try {
            // HMAC pads keys with zeros, so one zero byte stands for the empty key that SecretKeySpec refuses
            engine.mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, engine.mac.getAlgorithm()));
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }
    }

    static byte[] doFinal(MacEngine engine) {
        return engine.mac.doFinal();
    }

    static byte[] compute(MacCalculator calculator) {
        return CryptoUtils.getHash(calculator);
    }
}
