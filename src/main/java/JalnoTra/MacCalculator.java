/*
 * Runs a JDK HMAC-SHA1 Mac through HashAlgorithm's transformBlock and transformFinalBlock. init,
 * update and finish are package-level entry points for initialize and those two methods.
 */
package JalnoTra;

// HMAC-SHA1 in the block/final-block form of HashAlgorithm
class MacCalculator extends KeyedHashAlgorithm {
    private final MacEngine engine = MacUtil.getMac("HmacSHA1");

    MacCalculator(byte[] key) throws CryptoException {
        MacUtil.init(engine, key);
        // HMAC-SHA1's 20-byte output gives 160 bits.
        hashSize = MacUtil.getMacSize(engine);
    }

    void init() {
        initialize();
    }

    void update(byte[] input, int offset, int count, byte[] output, int outputOffset) {
        transformBlock(input, offset, count, output, outputOffset);
    }

    void finish(byte[] input, int offset, int count) {
        transformFinalBlock(input, offset, count);
    }

    @Override
    protected void hashCore(byte[] data, int start, int count) {
        engine.update(data, start, count);
    }

    @Override
    protected byte[] hashFinal() {
        // Mac.doFinal resets the Mac, so the next message starts fresh under the same key.
        return MacUtil.doFinal(engine);
    }

    @Override
    public void initialize() {
        engine.reset();
    }
}
