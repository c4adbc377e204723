package JalnoTra;

/**
 * Error of the ASN.1 and AES readers, with a numeric code.
 */
public class AsnException extends ConnectorException {
    public AsnException(int code, String message) {
        super(code, message);
    }

    /**
     * The code of a coded error, else 0.
     */
    public static int errorCode(Throwable e) {
        if (e instanceof ConnectorException)
            return ((ConnectorException) e).getCode();
        if (e instanceof ConnectorRuntimeException)
            return ((ConnectorRuntimeException) e).getCode();
        return 0;
    }
}
