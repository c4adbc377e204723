package JalnoTra;

/**
 * Base of the procedures that keep their context while they run.
 */
public abstract class ProcedureBase implements Procedure {
    protected static final String NAMESPACE_DECL = "<ns prefix='rsb' name='http://www.belvomex.com/ns/rsbscript/2' />";

    protected ProcedureContext context;
}
