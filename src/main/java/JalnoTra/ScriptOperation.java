package JalnoTra;

/**
 * Receives each row of a procedure run through Executor.runProcedure.
 */
public interface ScriptOperation {
    void postProcess(PropertyBag row) throws ConnectorException;
}
