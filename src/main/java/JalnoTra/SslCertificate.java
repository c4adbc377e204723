/*
 * Wraps one X.509 certificate parsed from DER bytes or base64 text and turns its fields into
 * strings: subject and issuer names, a hex serial number, validity dates, MD5 and SHA-1 digests,
 * and a PEM RSA public key. load or loadEncoded must run first, since every getter reads the cert
 * and encoded fields that load sets; a later load replaces both.
 */
package JalnoTra;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;

/**
 * An X.509 certificate and the texts SslCertReporter reads from it.
 */
public class SslCertificate {
    private X509Certificate cert;
    private byte[] encoded;

    public void load(byte[] der) throws ConnectorException {
        try {
            // Parse failures arrive as a CertificateException, which is a
            // GeneralSecurityException, and are wrapped below. encoded is taken from the parsed
            // certificate, so the digests cover its own encoding.
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
            encoded = cert.getEncoded();
        } catch (GeneralSecurityException e) {
            throw new ConnectorException(e);
        }
    }

    public void loadEncoded(String base64) throws ConnectorException {
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet, so
        // a body split over lines decodes as given. The BEGIN and END lines must be removed before
        // the call.
        load(Base64.getMimeDecoder().decode(base64));
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public String getSubject() {
        return cert.getSubjectX500Principal().getName();
    }

    public String getIssuer() {
        return cert.getIssuerX500Principal().getName();
    }

    // hex
    public String getSerialNumber() {
        // BigInteger.toString(16) gives lower-case digits with no leading zeros; for example,
        // 0x0A1B gives a1b.
        return cert.getSerialNumber().toString(16);
    }

    public String getEffectiveDate() {
        return date(cert.getNotBefore());
    }

    public String getExpirationDate() {
        return date(cert.getNotAfter());
    }

    private static String date(Date d) {
        return DateFormatter.format(d, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    // MD5 of the DER bytes, hex
    public String getFingerprint() throws ConnectorException {
        return digest("MD5");
    }

    // SHA-1 of the DER bytes, hex
    public String getThumbprint() throws ConnectorException {
        return digest("SHA-1");
    }

    private String digest(String algorithm) throws ConnectorException {
        try {
            // HexFormat.of() writes two lower-case digits per byte with no separators.
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(encoded));
        } catch (GeneralSecurityException e) {
            throw new ConnectorException(e);
        }
    }

    // PKCS#1 RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }, 64-column PEM with CRLF
    public String getPublicKeyPem() {
        RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
        // toByteArray gives big-endian two's-complement bytes, with a leading zero byte when the
        // top bit is set. That is the form a DER INTEGER needs for a positive value.
        byte[] n = key.getModulus().toByteArray(), e = key.getPublicExponent().toByteArray();
        AsnEncoder der = new AsnEncoder();
        // Tag 2 is the DER INTEGER tag. The modulus is written before the exponent, in the order
        // the structure above requires.
        der.write(n, 0, n.length, 2);
        der.write(e, 0, e.length, 2);
        // 0x30 is the SEQUENCE tag, enclosing the two integers written before it.
        der.wrap(0x30);
        // The MIME encoder breaks lines every 64 characters with CRLF but adds no break at the
        // end, hence the explicit CRLF before the END line.
        return "-----BEGIN RSA PUBLIC KEY-----\r\n" + Base64.getMimeEncoder(64, new byte[] { '\r', '\n' }).encodeToString(der.toByteArray())
                + "\r\n-----END RSA PUBLIC KEY-----\r\n";
    }
}
