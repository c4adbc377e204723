package JalnoTra;

/**
 * Unchecked error of the ASN.1 and key codecs.
 */
public class CodecException extends ConnectorRuntimeException {
    public CodecException(int code, String message) {
        super(code, message);
    }
}
