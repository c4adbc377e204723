package JalnoTra;

/**
 * Unchecked error of the crypto and transfer parts, with a numeric code.
 */
public class CryptoException extends ConnectorRuntimeException {
    public CryptoException(int code, String message) {
        super(code, message);
    }

    public CryptoException(String message) {
        super(0, message);
    }

    public CryptoException(Exception cause) {
        super(StringUtils.errorMessage(cause), cause);
    }
}
