/*
 * The base of the unchecked errors here, optionally holding a numeric code.
 */
package JalnoTra;

/**
 * Unchecked error carrying a numeric code.
 */
public class ConnectorRuntimeException extends RuntimeException {
    private int code;

    public ConnectorRuntimeException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The code stays 0 here; ComponentRuntimeException builds through this constructor.
     */
    public ConnectorRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}
