/*
 * An abstract SymmetricAlgorithm that adds int mode and padding fields for its subclasses.
 */
package JalnoTra;

public abstract class BlockCipherAlgorithm extends SymmetricAlgorithm {
    protected int mode, padding;
}
