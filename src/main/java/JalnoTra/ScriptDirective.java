package JalnoTra;

/**
 * A script element that acts when the script runs, such as rsb:include.
 */
public interface ScriptDirective {
    void apply(ScriptContext context) throws ConnectorException;
}
