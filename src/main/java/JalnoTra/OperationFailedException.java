/*
 * Reports a failed operation, either as a message under the source "operation" or by wrapping a
 * cause.
 */
package JalnoTra;

public class OperationFailedException extends ConnectorException {
    public OperationFailedException(String message) {
        super("operation", message);
    }

    public OperationFailedException(Exception cause) {
        super(cause);
    }
}
