package JalnoTra;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * String, number and boolean helpers shared by every part of the driver.
 */
public class StringUtils {

    private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
            "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "EEE, dd MMM yyyy HH:mm:ss zzz" };

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String orDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String clean(String s) {
        return s == null ? "" : s.trim();
    }

    public static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    /**
     * Reads true/false, yes/no or 1/0 in any case; null or empty gives the default, anything
     * else throws.
     */
    public static boolean toBoolean(String s, boolean def) {
        if (isBlank(s))
            return def;
        String v = s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("1"))
            return true;
        if (v.equals("false") || v.equals("no") || v.equals("0"))
            return false;
        throw new IllegalArgumentException(s + " is not a boolean value.");
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * Reads a whole number; null, empty or malformed text gives the default.
     */
    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String toText(int i) {
        return Integer.toString(i);
    }

    /**
     * Splits on a literal separator and trims the parts; trailing empty parts are dropped and
     * null gives an empty array.
     */
    public static String[] split(String s, String separator) {
        if (s == null)
            return new String[0];
        String[] parts = s.split(java.util.regex.Pattern.quote(separator));
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        return parts;
    }

    public static void sort(String[] values, Comparator<String> comparator) {
        Arrays.sort(values, comparator);
    }

    /**
     * The lower-case name a function or formatter is registered under: its class name without
     * the Function, Formatter or Info ending.
     */
    public static String nameOf(Object o) {
        String name = o instanceof Class ? ((Class<?>) o).getSimpleName() : o.getClass().getSimpleName();
        return name.replaceFirst("(Function|Formatter|Info)$", "").toLowerCase();
    }

    /**
     * The message of an error, or its class name when it has none.
     */
    public static String errorMessage(Throwable e) {
        if (e == null)
            return "";
        if (e.getMessage() != null)
            return e.getMessage();
        return e.getCause() != null ? errorMessage(e.getCause()) : e.getClass().getSimpleName();
    }

    public static String urlDecode(String s) throws ConnectorException {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            throw new ConnectorException("urldecode", errorMessage(e));
        }
    }

    public static String encodeParam(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A document key made safe for a URL path.
     */
    public static String normalizeId(String key) {
        return encodeParam(clean(key));
    }

    /**
     * A URL without its query and trailing slashes.
     */
    public static String normalizeUrl(String url) {
        int q = url.indexOf('?');
        if (q >= 0)
            url = url.substring(0, q);
        while (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url;
    }

    public static String normalizeName(String name) {
        return clean(name);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }

    /**
     * True when running on Google App Engine, whose runtime sets this property.
     */
    public static boolean isGoogleAppEngine() {
        return System.getProperty("com.google.appengine.runtime.environment") != null;
    }

    /**
     * Reads a date in the given SimpleDateFormat pattern, or in the first known pattern that fits;
     * an empty value gives the default.
     */
    public static DateValue parseDate(String value, DateValue def, String format) throws ParseException {
        if (isBlank(value))
            return def;
        String[] formats = isNullOrEmpty(format) ? DATE_FORMATS : new String[] { format };
        ParseException last = null;
        for (String f : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f);
                sdf.setLenient(false);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return new DateValue(sdf.parse(value.trim()));
            } catch (ParseException e) {
                last = e;
            }
        }
        throw new ParseException("Unable to parse the date [" + value + "].", last.getErrorOffset());
    }
}
