/*
 * Hashes data in blocks over a pluggable core. Callers feed input through transformBlock any
 * number of times, then transformFinalBlock, which stores the finished hash in hashValue.
 * Subclasses supply hashCore, hashFinal and initialize, and create returns the
 * MessageDigest-backed Digest.
 */
package JalnoTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class HashAlgorithm {
    /**
     * The hash length in bits, set by each subclass constructor.
     */
    protected int hashSize;
    protected byte[] hashValue;

    // a hash by its JDK MessageDigest name ("SHA1", "MD5", ...)
    public static HashAlgorithm create(String name) throws CryptoException {
        return new Digest(name);
    }

    protected abstract void hashCore(byte[] data, int start, int count) throws CryptoException;

    protected abstract byte[] hashFinal() throws CryptoException;

    public abstract void initialize() throws CryptoException;

    // hashes the input and copies it to the output
    public int transformBlock(byte[] input, int offset, int count, byte[] output, int outputOffset) throws CryptoException {
        hashCore(input, offset, count);
        // The copy is skipped when output is the very same region as input, so an in-place call
        // only hashes.
        if (output != null && (output != input || outputOffset != offset))
            System.arraycopy(input, offset, output, outputOffset, count);
        return count;
    }

    // hashes the last input and keeps the value in hashValue; returns a copy of the input
    public byte[] transformFinalBlock(byte[] input, int offset, int count) throws CryptoException {
        hashCore(input, offset, count);
        // For Digest, MessageDigest.digest also resets the digest, so the same instance can hash
        // new data afterwards.
        hashValue = hashFinal();
        return Arrays.copyOfRange(input, offset, offset + count);
    }

    static class Digest extends HashAlgorithm {
        private final MessageDigest digest;

        Digest(String name) throws CryptoException {
            try {
                digest = MessageDigest.getInstance(name);
            } catch (NoSuchAlgorithmException e) {
                throw new HashException(e);
            }
            // getDigestLength is in bytes, so SHA-1's 20 bytes give 160.
            hashSize = digest.getDigestLength() * 8;
        }

        @Override
        protected void hashCore(byte[] data, int start, int count) {
            digest.update(data, start, count);
        }

        @Override
        protected byte[] hashFinal() {
            return digest.digest();
        }

        @Override
        public void initialize() {
            digest.reset();
        }
    }
}
