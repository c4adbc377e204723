/*
 * Its message names the argument that was null.
 */
package JalnoTra;

public class NullArgumentException extends CryptoException {
    public NullArgumentException(String argument) {
        super("The argument " + argument + " must not be null.");
    }
}
