package JalnoTra;

/**
 * Runs a procedure on an input item, with the caller's connection settings and services.
 */
public interface Executor {
    /**
     * Returns the items the procedure pushed.
     */
    PropertyBag[] execute(Procedure procedure, PropertyBag input) throws ConnectorException;

    /**
     * Makes each item the procedure pushes this context's current item and hands it to
     * operation.postProcess.
     */
    void runProcedure(Procedure procedure, PropertyBag input, ScriptOperation operation) throws ConnectorException;
}
