package JalnoTra;

/**
 * Base of the URL formatters.
 */
public abstract class UrlFunctionBase extends FormatterBase {
}
