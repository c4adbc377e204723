/*
 * Checks the project's cryptography classes against the JDK's own implementations and against
 * fixed expected values. The classes covered are an AES zip entry stream, PBKDF2, HMAC-MD5, a
 * combined MD5 and SHA-1 hash, two Blowfish CBC algorithms, a block cipher task, a reflective
 * provider factory and key objects built from byte blobs. Inputs come from a bundled zip resource,
 * a generated 40-line text or hex literals, and most results are compared byte for byte. The tests
 * share no mutable state; the static hex formatter is only read.
 */
package JalnoTra;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CryptoTest {
    /**
     * formatHex writes lower-case digits with no separators, so every expected hex string below is
     * lower case.
     */
    private static final HexFormat HEX = HexFormat.of();

    // the entry data of aes256.zip (7-Zip: -tzip -mem=AES256 -mx0, password Secret): salt, verifier, data, MAC
    private static byte[] entry() throws IOException {
        byte[] zip;
        try (InputStream in = CryptoTest.class.getResourceAsStream("/aes256.zip")) {
            zip = in.readAllBytes();
        }
        ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // A zip local file header is 30 fixed bytes, followed by the file name (its length at
        // offset 26) and the extra field (its length at offset 28); the entry data starts right
        // after them. For example, a 7-byte name and an 11-byte extra field give start 48.
        int start = 30 + b.getShort(26) + b.getShort(28);
        // Offset 18 of the header holds the compressed size, which covers salt, verifier,
        // encrypted bytes and MAC together, so the copy is exactly what AesInputStream expects.
        return Arrays.copyOfRange(zip, start, start + b.getInt(18));
    }

    /**
     * Passes the whole array length as the entry size, so the stream treats every byte as salt,
     * verifier, ciphertext or MAC; strength 3 matches the AES-256 entry in the resource.
     */
    private static AesInputStream aes(byte[] data, String password, int strength) throws Exception {
        return new AesInputStream(new ByteArrayInputStream(data), password.getBytes(UTF_8), strength, data.length,
                new AesKeyGenerator());
    }

    private static String plain() {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 40; i++)
            s.append(String.format("line %02d of the AES test data\n", i));
        return s.toString();
    }

    @Test
    void aesStreamReadsZipEntry() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (AesInputStream in = aes(entry(), "Secret", 3)) {
            // One single-byte read comes before the 100-byte chunk loop, so both read paths and
            // the switch between them are checked against the same plaintext.
            out.write(in.read());
            byte[] chunk = new byte[100];
            for (int n; (n = in.read(chunk, 0, 100)) != -1;)
                out.write(chunk, 0, n);
        }
        assertEquals(plain(), out.toString(UTF_8));
    }

    @Test
    void aesStreamRefusesWrongPasswordAndStrength() {
        assertEquals("The password is missing or incorrect.",
                assertThrows(AsnException.class, () -> aes(entry(), "secret", 3)).getMessage());
        // A wrong strength is reported by error code 199, while a wrong password is reported by
        // its message; both fail while the stream is being built, before any read.
        assertEquals(199, assertThrows(AsnException.class, () -> aes(entry(), "Secret", 4)).getCode());
    }

    @Test
    void aesStreamDetectsChangedByte() throws Exception {
        byte[] data = entry();
        // Flipping one bit at offset 500 leaves salt and verifier intact, so construction still
        // succeeds; the change surfaces only as a MAC failure once the whole entry has been read.
        data[500] ^= 1;
        IOException e = assertThrows(IOException.class, () -> aes(data, "Secret", 3).readAllBytes());
        assertEquals("Authentication code mismatch in AES block.", e.getMessage());
    }

    @Test
    void pbkdf2MatchesJdk() throws Exception {
        byte[] salt = HEX.parseHex("0011223344556677");
        // 48000 bits is 6000 bytes, or 300 SHA-1 outputs of 20 bytes; block indices above 255
        // check that the 4-byte block counter carries into its higher bytes.
        int bits = 300 * 160; // 300 blocks, so block numbers pass 255
        Pbkdf2KeyDerivation kd = new Pbkdf2KeyDerivation();
        kd.setPassword("password".getBytes(UTF_8));
        kd.setIterations(3);
        kd.setKeyLength(bits);
        kd.setSalt(salt);
        PBEKeySpec spec = new PBEKeySpec("password".toCharArray(), salt, 3, bits);
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        assertArrayEquals(expected, kd.deriveKey());
    }

    @Test
    void hmacMd5MatchesJdk() throws Exception {
        byte[] text = plain().getBytes(UTF_8);
        // The 4-byte key is shorter than the 64-byte MD5 block, and the random 100-byte key is
        // longer, so the path where HMAC first hashes the key is checked too.
        for (byte[] key : new byte[][] { "Jefe".getBytes(UTF_8), CryptoUtils.randomBytes(100) }) {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            assertArrayEquals(mac.doFinal(text), new HmacMd5(key).computeMac(text));
        }
    }

    @Test
    void dualHashIsMd5ThenSha1() throws Exception {
        byte[] data = plain().getBytes(UTF_8);
        DualHash hash = new DualHash();
        // The first 100 bytes go through transformBlock with no output buffer and the remaining
        // 1060 through transformFinalBlock; the expected 36-byte result is the 16-byte MD5 digest
        // followed by the 20-byte SHA-1 digest of the whole text.
        hash.transformBlock(data, 0, 100, null, 0);
        hash.transformFinalBlock(data, 100, data.length - 100);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(MessageDigest.getInstance("MD5").digest(data));
        expected.write(MessageDigest.getInstance("SHA-1").digest(data));
        assertArrayEquals(expected.toByteArray(), CryptoUtils.getHash(hash));
    }

    @Test
    void blowfishCiphersMatchJdk() throws Exception {
        byte[] data = plain().substring(0, 64).getBytes(UTF_8);
        // Both classes must generate a 16-byte key and an 8-byte IV and must encrypt exactly like
        // JDK Blowfish in CBC mode without padding.
        for (SymmetricAlgorithm alg : new SymmetricAlgorithm[] { new CipherSuiteSpec(), new CipherParameters() }) {
            alg.generateKey();
            alg.generateIV();
            byte[] key = alg.getKey(), iv = alg.getIV(), sealed = new byte[64];
            assertEquals(16, key.length);
            assertEquals(8, iv.length);
            CipherTransform enc = alg.createEncryptor(key, iv);
            // 40 bytes are five 8-byte blocks and the final 24 are three more, so the 64-byte
            // result is assembled in two pieces, with the CBC chain carried across the split.
            enc.transformBlock(data, 0, 40, sealed, 0);
            System.arraycopy(enc.transformFinalBlock(data, 40, 24), 0, sealed, 40, 24);
            Cipher jdk = Cipher.getInstance("Blowfish/CBC/NoPadding");
            jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
            assertArrayEquals(jdk.doFinal(data), sealed);
            assertArrayEquals(data, alg.createDecryptor(key, iv).transformFinalBlock(sealed, 0, 64));
        }
    }

    @Test
    void cipherKeySizesFollowTheClass() {
        // CipherSuiteSpec accepts a 56-byte key but not 57; CipherParameters rejects a 4-byte key
        // and a 16-byte IV; a 7-byte final block fails because it is not a whole 8-byte block and
        // no padding is applied.
        new CipherSuiteSpec().setKey(new byte[56]);
        assertThrows(CryptoException.class, () -> new CipherSuiteSpec().setKey(new byte[57]));
        assertThrows(CryptoException.class, () -> new CipherParameters().setKey(new byte[4]));
        assertThrows(CryptoException.class, () -> new CipherParameters().setIV(new byte[16]));
        CipherTransform enc = new CipherParameters().createEncryptor(new byte[16], new byte[8]);
        assertThrows(CryptoException.class, () -> enc.transformFinalBlock(new byte[7], 0, 7));
    }

    @Test
    void cipherTaskMatchesXteaVectors() {
        String[][] vectors = { { "000102030405060708090a0b0c0d0e0f", "4142434445464748", "497df3d072612cb5" },
                { "0123456712345678234567893456789a", "0102030405060708", "8c67155b2ef91ead" },
                { "00000000000000000000000000000000", "0000000000000000", "dee9d4d8f7131ed9" } };
        for (String[] v : vectors) {
            // The data is the 8-byte plaintext repeated, giving two identical 16-byte blocks, so
            // the result must be the expected ciphertext twice.
            byte[] key = HEX.parseHex(v[0]), data = HEX.parseHex(v[1] + v[1]);
            new CipherTask(key, data, 0, 16, 32, 0).run();
            assertEquals(v[2] + v[2], HEX.formatHex(data));
            // This call starts at offset 8 with length 8 and the last argument 1, so only the
            // second block returns to plaintext while the first stays encrypted.
            new CipherTask(key, data, 8, 8, 32, 1).run();
            assertEquals(v[2] + v[1], HEX.formatHex(data));
        }
        // A 12-byte length is not a whole number of 8-byte blocks and is refused in the
        // constructor, before run.
        assertThrows(CryptoException.class, () -> new CipherTask(new byte[16], new byte[12], 0, 12, 32, 0));
    }

    /**
     * ReflectiveCryptoProvider loads this class by name and calls its factory methods, so it must
     * be public and static; it has no getRandomNumberGenerator, which is what makes createRandom
     * fail below.
     */
    public static class Provider {
        public HashAlgorithm getHashAlgorithm(String name) {
            return HashAlgorithm.create(name);
        }

        public SymmetricAlgorithm getSymmetricAlgorithm(String name) {
            // The name is ignored, so every symmetric request gets a CipherParameters.
            return new CipherParameters();
        }
    }

    @Test
    void reflectiveProviderCallsFactoryMethods() throws Exception {
        ReflectiveCryptoProvider p = new ReflectiveCryptoProvider(Provider.class.getName());
        HashAlgorithm sha1 = p.createHash("SHA1");
        sha1.transformFinalBlock("abc".getBytes(UTF_8), 0, 3);
        // The expected value is the SHA-1 digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HEX.formatHex(CryptoUtils.getHash(sha1)));
        assertTrue(p.createSymmetric("Blowfish") instanceof CipherParameters);
        assertEquals("Could not create instance of random number generator \"X\": Could not call method "
                + "\"getRandomNumberGenerator\": method does not exist.",
                assertThrows(CryptoException.class, () -> p.createRandom("X")).getMessage());
    }

    @Test
    void keysAreBuiltFromBlobs() {
        KeyBlob blob = new KeyBlob();
        blob.value1 = HEX.parseHex("ff01");
        blob.value3 = new byte[0];
        KeyDecoder k = new KeyDecoder(blob, "pw");
        // The bytes ff01 read as the positive number 65281, so value1 is taken as unsigned; the
        // empty value3 gives null rather than zero.
        assertEquals(BigInteger.valueOf(0xff01), k.first);
        assertNull(k.third);
        assertEquals(280, assertThrows(CryptoException.class, () -> new KeyDecoder(null, "pw")).getCode());
        // Each value is a 4-byte big-endian length followed by that many bytes: length 2 with c351
        // gives modulus 50001, and length 1 with 03 gives exponent 3.
        PasswordDerivedKey r = new PasswordDerivedKey(new KeyBlobReader(HEX.parseHex("00000002c3510000000103")), "pw");
        assertEquals(BigInteger.valueOf(0xc351), r.modulus);
        assertEquals(BigInteger.valueOf(3), r.exponent);
        // The length field says 9 bytes but only 2 follow, which fails with code 280, the same
        // code as a null blob.
        assertEquals(280, assertThrows(CodecException.class,
                () -> new PasswordDerivedKey(new KeyBlobReader(HEX.parseHex("00000009c351")), "pw")).getCode());
    }
}
