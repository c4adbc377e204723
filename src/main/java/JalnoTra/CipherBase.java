/*
 * An abstract subclass of BlockCipherAlgorithm that adds no members.
 */
package JalnoTra;

public abstract class CipherBase extends BlockCipherAlgorithm {
}
