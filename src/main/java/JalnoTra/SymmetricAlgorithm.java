/*
 * Base for block ciphers. Subclasses create the transforms and generate values; setKey and setIV
 * here accept only arrays whose bit length one of the subclass's SizeRange entries allows. Arrays
 * are copied on the way in and out, so callers cannot change the stored key or IV afterwards.
 */
package JalnoTra;

public abstract class SymmetricAlgorithm {
    protected SizeRange[] keySpecs, ivSpecs;
    protected int blockSize, ivSize, keySize;
    protected byte[] key, iv;

    public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIV() throws CryptoException;

    public byte[] getKey() {
        return key.clone();
    }

    public byte[] getIV() {
        return iv.clone();
    }

    public void setKey(byte[] key) throws CryptoException {
        this.key = checkSize(keySpecs, key, "key");
    }

    public void setIV(byte[] iv) throws CryptoException {
        this.iv = checkSize(ivSpecs, iv, "IV");
    }

    /**
     * Sizes are checked in bits. A 24-byte key is 192 bits, which a range of 128 to 256 in steps
     * of 64 allows; 20 bytes, or 160 bits, fails. The first matching range wins, and with no match
     * the method throws.
     */
    private static byte[] checkSize(SizeRange[] specs, byte[] value, String what) {
        for (SizeRange range : specs)
            if (range.allows(value.length * 8))
                return value.clone();
        throw new CryptoException("The " + what + " size is not valid for this algorithm.");
    }
}
