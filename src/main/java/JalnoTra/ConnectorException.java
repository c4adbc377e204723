package JalnoTra;

/**
 * Checked error of an operation or script, naming the part that raised it.
 */
public class ConnectorException extends Exception {
    private String source;
    private int code;

    public ConnectorException(String source, String message) {
        super(message);
        this.source = source;
    }

    public ConnectorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ConnectorException(Throwable cause) {
        super(StringUtils.errorMessage(cause), cause);
    }

    public String getSource() {
        return source;
    }

    public int getCode() {
        return code;
    }
}
