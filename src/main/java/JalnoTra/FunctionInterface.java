package JalnoTra;

/**
 * A SQL function or a script formatter: its rsb:info and its result for the given values.
 */
public interface FunctionInterface {
    String getInfo();

    String format(String[] values, String[] params) throws ConnectorException;
}
