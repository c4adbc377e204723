package JalnoTra;

/**
 * The language the driver's messages are formatted in.
 */
public class Localization {
    static String language = "en";

    public static void setLanguage(String lang) {
        language = lang;
    }
}
