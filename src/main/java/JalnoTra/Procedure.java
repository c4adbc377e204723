package JalnoTra;

/**
 * An operation a script calls by name: describe gives its rsb:info, execute reads the inputs from
 * the context and pushes output items to it.
 */
public interface Procedure {
    String describe();

    void execute(ProcedureContext context) throws ConnectorException;
}
