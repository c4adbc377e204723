/*
 * The base for block-wise transforms that work in place over one array. The constructor fixes the
 * number of whole input blocks, and the subclass's process works on the shared block buffer. run
 * does nothing until both initialized and enabled are true.
 */
package JalnoTra;

// Runs process() on each block of the data in turn; the block's first outputSize bytes go back in place
abstract class BlockTask implements Runnable {
    protected final byte[] block;
    protected boolean initialized, enabled;
    private final byte[] data;
    private final int outputSize, offset, count;

    BlockTask(byte[] data, int inputSize, int outputSize, int offset, int length) {
        // Rejects input that does not split into whole blocks: 20 bytes in 8-byte blocks throw,
        // while 24 bytes give a count of 3.
        if (length % inputSize != 0)
            throw new CryptoException("The data length must be a multiple of " + inputSize + " bytes.");
        this.data = data;
        this.block = new byte[inputSize];
        this.outputSize = outputSize;
        this.offset = offset;
        this.count = length / inputSize;
    }

    protected abstract void process() throws Exception;

    @Override
    public void run() {
        if (!initialized || !enabled)
            return;
        try {
            for (int i = 0; i < count; i++) {
                System.arraycopy(data, offset + i * block.length, block, 0, block.length);
                process();
                // Result i lands at offset + i * outputSize, so output smaller than input packs
                // toward the start. With 16-byte input and 8-byte output, block 1 is read from
                // offset 16 and written at offset 8.
                System.arraycopy(block, 0, data, offset + i * outputSize, outputSize);
            }
        } catch (Exception e) {
            // Runtime exceptions pass through as they are; checked ones are wrapped in
            // CryptoException because run cannot declare them.
            throw e instanceof RuntimeException ? (RuntimeException) e : new CryptoException(e);
        }
    }
}
