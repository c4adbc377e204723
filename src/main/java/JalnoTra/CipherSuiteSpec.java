/*
 * Configures a CipherBase for a 64-bit block. Keys may be 1 to 448 bits in 1-bit steps, the IV is
 * a fixed 64 bits and the default key is 128 bits. Encryptors and decryptors are built from the
 * stored mode and padding values.
 */
package JalnoTra;

public class CipherSuiteSpec extends CipherBase {

	public CipherSuiteSpec() {
		this.keySpecs = new SizeRange[] { new SizeRange(1, 448, 1) };
		this.ivSpecs = new SizeRange[] { new SizeRange(64, 64, 0) };
		this.blockSize = 64;
		this.ivSize = 64;
		this.keySize = 128;
		this.mode = 1;
		this.padding = 1;
	}

	@Override
	public CipherTransform createEncryptor(byte[] encryptKey, byte[] encryptIV) throws CryptoException {
		return new BlockEncryptor(encryptKey, encryptIV, this.mode, this.padding);
	}

	@Override
	public CipherTransform createDecryptor(byte[] decryptKey, byte[] decryptIV) throws CryptoException {
		return new BlockDecryptor(decryptKey, decryptIV, this.mode, this.padding);
	}

	@Override
	public void generateKey() throws CryptoException {
		// keySize is in bits, so the default 128 / 8 asks for 16 random bytes; the IV likewise
		// gets 64 / 8 = 8.
		setKey(CryptoUtils.randomBytes(keySize / 8));
	}

	@Override
	public void generateIV() throws CryptoException {
		setIV(CryptoUtils.randomBytes(ivSize / 8));
	}

	@Override
	public void setKey(byte[] key) throws CryptoException {
		super.setKey(key);
	}

}
