/*
 * Formats message patterns with MessageFormat in the Localization.language locale and wraps them
 * as ConnectorExceptions.
 */
package JalnoTra;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Builds errors from message patterns in the driver's language.
 */
public class ExceptionFactory {
    public static ConnectorException create(String source, String pattern, Object[] args) {
        return new ConnectorException(source, localize(pattern, args));
    }

    public static String localize(String pattern) {
        return localize(pattern, new Object[0]);
    }

    public static String localize(String pattern, Object[] args) {
        // Each quote is doubled so that MessageFormat prints apostrophes literally instead of
        // treating them as quoting; {0}-style placeholders still take args.
        return new MessageFormat(pattern.replace("'", "''"), Locale.forLanguageTag(Localization.language)).format(args);
    }
}
