package JalnoTra;

/**
 * The string work behind the SQL string functions.
 */
public class StringFunctions {
    /**
     * The number of characters of the value; null gives null.
     */
    public String len(String value, String[] options) {
        return value == null ? null : Integer.toString(value.length());
    }
}
