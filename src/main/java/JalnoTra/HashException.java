/*
 * A CryptoException raised when the JDK offers no digest of the requested name.
 */
package JalnoTra;

public class HashException extends CryptoException {
    public HashException(Exception cause) {
        super(cause);
    }
}
