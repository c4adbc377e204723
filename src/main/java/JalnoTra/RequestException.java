/*
 * Reports a request error under the source "request".
 */
package JalnoTra;

public class RequestException extends ConnectorException {
    public RequestException(String message) {
        super("request", message);
    }
}
