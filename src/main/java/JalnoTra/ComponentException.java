package JalnoTra;

/**
 * Checked error of the client engine, with a numeric code.
 */
public class ComponentException extends ConnectorException {
    public ComponentException(int code, String message) {
        super(code, message);
    }

    public ComponentException(Throwable cause) {
        super(cause);
    }
}
