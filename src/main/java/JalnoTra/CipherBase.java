package JalnoTra;

public abstract class CipherBase extends SymmetricAlgorithm {
    protected int mode, padding;
}
