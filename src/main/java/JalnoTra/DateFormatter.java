/*
 * Formats a date with a SimpleDateFormat pattern, always in UTC.
 */
package JalnoTra;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
    public static String format(Date date, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Without this, the JVM's default time zone would shift the text.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
