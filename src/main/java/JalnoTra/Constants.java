package JalnoTra;

/**
 * Names and texts shared by several parts.
 */
public class Constants {
    /** The setting that names the server certificate to accept. */
    public static final String acceptSslCertKey = "SSLCert";

    /** Inputs every operation takes, declared in its rsb:info. */
    public static final String commonInfoDecl = "<input name='showsslstatus' desc='Whether to output the SSL status.' default='false' />";

    /** The obscured key texts are not part of this tree; they stay empty here. */
    public static final String sslKeyOne = "";
    public static final String sslKeyTwoPrefix = "";
    public static final String sslKeyTwoSuffix = "";
    public static final String sslKeyThree = "";
    public static final String sslKeyFour = "";
    public static final String sslKeyFive = "";
}
