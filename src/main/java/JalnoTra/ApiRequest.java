package JalnoTra;

/**
 * A request to the Google feed API, run as a procedure.
 */
public interface ApiRequest extends Procedure {
}
