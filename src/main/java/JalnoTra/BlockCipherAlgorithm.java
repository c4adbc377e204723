package JalnoTra;

public abstract class BlockCipherAlgorithm extends SymmetricAlgorithm {
    // CipherParameters' names for the cipher mode and padding that CipherBase calls mode and padding
    protected int iterations, parallelism;
}
