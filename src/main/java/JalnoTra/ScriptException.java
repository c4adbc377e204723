package JalnoTra;

/**
 * Error raised while a script runs, with the element where it happened.
 */
public class ScriptException extends ConnectorException {
    public ScriptElement element;

    public ScriptException(String source, String message, ScriptElement element) {
        super(source, message);
        this.element = element;
    }
}
