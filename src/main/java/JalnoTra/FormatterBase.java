package JalnoTra;

/**
 * Base of the script formatters: the single attribute value formatted by evaluate.
 */
public abstract class FormatterBase extends AttributeFormatter implements FunctionInterface {
    public abstract String evaluate(String value, String[] params) throws ConnectorException;

    public String format(String value, String[] params) throws ConnectorException {
        return evaluate(value, params);
    }

    public String format(String[] values, String[] params) throws ConnectorException {
        return formatAll(values, params);
    }
}
