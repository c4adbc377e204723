/*
 * An abstract factory that names its provider and creates hash, keyed-hash, random-number and
 * symmetric algorithm objects from an algorithm name.
 */
package JalnoTra;

public abstract class CryptoProvider {
    public abstract String getName();

    public abstract HashAlgorithm createHash(String algorithm) throws CryptoException;

    public abstract KeyedHashAlgorithm createKeyedHash(String algorithm) throws CryptoException;

    public abstract RandomNumberGenerator createRandom(String algorithm) throws CryptoException;

    public abstract SymmetricAlgorithm createSymmetric(String algorithm) throws CryptoException;

    /**
     * Needs a no-argument constructor; any reflection failure reaches the caller as a checked
     * Exception.
     */
    protected static Object instantiate(Class<?> type) throws Exception {
        return type.getDeclaredConstructor().newInstance();
    }
}
