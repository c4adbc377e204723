/*
 * A CryptoException raised with a numeric code; it adds nothing else.
 */
package JalnoTra;

public class CryptoErrorException extends CryptoException {
    public CryptoErrorException(int code, String message) {
        super(code, message);
    }
}
