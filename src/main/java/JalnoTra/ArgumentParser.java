package JalnoTra;

/**
 * Argument checks shared by the SQL functions.
 */
public class ArgumentParser {
    /**
     * Stores the number in result[0] and returns true, or returns false when the text is no
     * number.
     */
    public static boolean tryParseDouble(String s, double[] result) {
        try {
            result[0] = Double.parseDouble(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static long ceiling(double d) {
        return (long) Math.ceil(d);
    }

    public static void reportInvalidArgument(String function, String argument) throws ConnectorException {
        throw ExceptionFactory.create(function, "Invalid argument [{0}].", new Object[] { argument });
    }
}
