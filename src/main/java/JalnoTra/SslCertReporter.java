/*
 * Collects SSL connection feedback for a procedure. Status messages, error messages and the server
 * certificate arrive through callbacks. finish and writeOutput then add certificate fields,
 * optional status lines and errors to the context before pushing the row. verifyCertificate
 * decides whether to accept a server certificate by comparing it with a configured value and
 * records each decision in an optional log file. The context field must be set before the output
 * methods run, since they dereference it.
 */
package JalnoTra;

import java.util.Vector;

public class SslCertReporter {

  /**
   * Holds messages from addStatus, which are written only when showsslstatus is true.
   */
  protected Vector statuses = new Vector();
  protected ProcedureContext context = null;
  protected byte[] certBytes = null;
  /**
   * Holds messages from addError, which are written only once the certificate has been rejected.
   */
  protected Vector errors = new Vector();
  /**
   * Starts true, so errors stay hidden unless onCertificate records a rejection.
   */
  protected boolean certAccepted = true;
  /**
   * These certificate details are parsed once from certBytes and then reused; a null subject means
   * they have not been parsed yet.
   */
  private String effectiveDate = null;
  private String expirationDate = null;
  private String issuer = null;
  private String subject = null;
  private String serialNumber = null;

  private boolean enabled = true;

  static public String keyOne = Constants.sslKeyOne;
  static public String keyTwo = Constants.sslKeyTwoPrefix + Constants.sslKeyTwoSuffix;
  static public String keyThree = Constants.sslKeyThree;
  static public String keyFour = Constants.sslKeyFour;
  static public String keyFive = Constants.sslKeyFive;

  /*
   * Whether or not to enable the writing of feedback about the SSL connection to the context.
   */
  public void setEnabled(boolean newEnabled) {
    this.enabled = newEnabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * SSL fields are written only when enabled, but errors are always written; pushItem then emits
   * the row.
   */
  public void finish() throws ConnectorException {
    if (enabled)
      addSslFields();
    addErrors();
    this.context.pushItem();
  }

  /**
   * Follows the same sequence as finish but closes the row with a named entry.
   */
  public void writeOutput(String name, String value) throws ConnectorException {
    if (enabled)
      addSslFields();
    addErrors();
    this.context.pushEntry(name, value);
  }

  /**
   * Certificate fields appear only after onCertificate has stored non-empty bytes. The first call
   * parses them, and later calls write the cached strings again.
   */
  public void addSslFields() throws ConnectorException {
    if (certBytes != null && certBytes.length > 0) {
      if (this.subject == null) {
        SslCertificate cert = new SslCertificate();
        cert.load(certBytes);
        this.effectiveDate = cert.getEffectiveDate();
        this.issuer = cert.getIssuer();
        this.serialNumber = cert.getSerialNumber();
        this.expirationDate = cert.getExpirationDate();
        this.subject = cert.getSubject();
      }

      this.context.addOutput("ssl:effectivedate", this.effectiveDate);
      this.context.addOutput("ssl:expirationdate", this.expirationDate);
      this.context.addOutput("ssl:issuer", this.issuer);
      this.context.addOutput("ssl:subject", this.subject);
      this.context.addOutput("ssl:serialnum", this.serialNumber);
    }

    // Status lines are added only when showsslstatus is present and parses as true, each under
    // ssl:status#.
    if (!StringUtils.isNullOrEmpty(context.getValue("showsslstatus")) && StringUtils.toBoolean(context.getValue("showsslstatus"), false)) {
      if (this.statuses != null) {
        for (int i = 0; i < this.statuses.size(); i++) {
          this.context.addOutput("ssl:status#", (String) this.statuses.get(i));
        }
      }
    }
  }

  public void addErrors() throws ConnectorException {
    if (this.errors != null && !this.certAccepted) {
      for (int i = 0; i < this.errors.size(); i++) {
        this.context.addOutput("error#", (String) this.errors.get(i));
      }
    }
  }

  /**
   * Writes the decision at level 4 to the file named by the logfile input. Any failure, including
   * a null logger, is swallowed, so logging never changes the verification result.
   */
  public static void logUserAcceptedCert(ProcedureContext context, String acceptedVal, byte[] cert,
      boolean acceptedCert) {
    try {
      String logFile = context.getValue("logfile");
      if (!StringUtils.isNullOrEmpty(logFile)) {
        FileLogger log = FileLogger.forFile(logFile);
        if (log != null) {
          log.write(4, "User Authorized SSL Cert: [{0}] Server Cert: [{1}] Accepted: {2}",
              new String[] { acceptedVal, StringUtils.bytesToString(cert), StringUtils.booleanToString(acceptedCert) });
        }
      }
    } catch (Exception e) {
      // don't care if we can't log
    }
  }

  /*
   * Verifies that the cert is valid.
   * 
   * @param context The current context.
   * 
   * @param cert The certificate to check.
   * 
   * @param accepted Default result, returned when no configured value decides otherwise.
   * 
   * @return Whether or not the cert should be accepted.
   */
  public static boolean verifyCertificate(ProcedureContext context, byte[] cert, boolean accepted)
      throws ConnectorException {
    String acceptedVal = "";
    try {
      // With no context there is no configured value, so the caller's default is returned without
      // logging.
      if (context == null)
        return accepted;

      // the configured accepted certificate value
      acceptedVal = context.getValue(Constants.acceptSslCertKey);
      // An unset or empty value, or 'trusted' in any case, keeps the caller's default decision.
      if (acceptedVal == null || acceptedVal.length() <= 0 || acceptedVal.toLowerCase().equals("trusted")) {
        logUserAcceptedCert(context, acceptedVal, cert, accepted);
        return accepted;
      }
      // The value '*' accepts every certificate.
      if (acceptedVal.equals("*")) {
        logUserAcceptedCert(context, acceptedVal, cert, true);
        return true;
      }
      SslCertificate serverCert = new SslCertificate();
      serverCert.load(cert);

      // Fingerprint and thumbprint matches ignore case.
      if (acceptedVal.equalsIgnoreCase(serverCert.getFingerprint())) {
        accepted = true;
      } else if (acceptedVal.equalsIgnoreCase(serverCert.getThumbprint()))
        accepted = true;
      else if (acceptedVal.startsWith("-----BEGIN RSA PUBLIC KEY-----")) {
        // Spaces become CRLF and the header words are rejoined. For example, '-----BEGIN RSA
        // PUBLIC KEY----- ABC -----END RSA PUBLIC KEY-----' becomes header, body and footer lines,
        // each ending in CRLF, for an exact match against the server's PEM text.
        String pemVal = acceptedVal.replaceAll(" ", "\r\n");
        pemVal = pemVal.replaceAll("\r\nRSA\r\nPUBLIC\r\n", " RSA PUBLIC ");
        // A leading space would leave a leading line break, which is stripped so the text starts
        // at the header.
        if (pemVal.startsWith("\r"))
          pemVal = pemVal.substring(1);
        if (pemVal.startsWith("\n"))
          pemVal = pemVal.substring(1);
        if (!pemVal.endsWith("\r\n"))
          pemVal = pemVal + "\r\n";

        // pkcs#1
        String serverPubKey = serverCert.getPublicKeyPem();
        // The comparison is exact, so the base64 line breaks must match those in the server key's
        // PEM text.
        if (serverPubKey.equals(pemVal)) {
          accepted = true;
        }

      } else if (acceptedVal.startsWith("-----BEGIN CERTIFICATE-----")) {
        // is it a PEM file?
        String pemVal = acceptedVal.replaceAll(" ", "\r\n");
        // Only CERTIFICATE is rejoined, so the BEGIN and END lines each get back their single
        // space.
        pemVal = pemVal.replaceAll("\r\nCERTIFICATE", " CERTIFICATE");
        if (pemVal.startsWith("\r"))
          pemVal = pemVal.substring(1);
        if (pemVal.startsWith("\n"))
          pemVal = pemVal.substring(1);
        if (!pemVal.endsWith("\r\n"))
          pemVal = pemVal + "\r\n";

        // The dash-delimited header and footer are removed, and the MIME decoder skips the CRLFs,
        // leaving the DER bytes.
        byte[] acceptedDer = java.util.Base64.getMimeDecoder().decode(pemVal.replaceAll("-----[^-]*-----", ""));
        // The certificate is accepted only if the decoded bytes equal the server certificate byte
        // for byte.
        accepted = true;
        if (acceptedDer.length == cert.length) {
          for (int i = 0; i < cert.length; i++) {
            if (cert[i] != acceptedDer[i]) {
              accepted = false;
              break;
            }
          }
        } else {
          accepted = false;
        }
      } else {
        // must be base64
        accepted = true;
        // Any other value is treated as base64 certificate data, and a length mismatch or any
        // differing byte rejects it.
        SslCertificate acceptedCert = new SslCertificate();
        acceptedCert.loadEncoded(acceptedVal);
        if (acceptedCert.getEncoded().length == cert.length) {
          for (int i = 0; i < cert.length; i++) {
            if (cert[i] != acceptedCert.getEncoded()[i]) {
              accepted = false;
              break;
            }
          }
        } else {
          accepted = false;
        }

      }
    } catch (Throwable err) {
      // Any parse or decode error rejects the certificate, even when the default was to accept.
      accepted = false;
    }

    logUserAcceptedCert(context, acceptedVal, cert, accepted);
    return accepted;
  }

  /**
   * Status, message, progress, counter, code and text callbacks are accepted and ignored.
   */
  public void onStatusEvent(String state, int rhres, String statusRow) {
  }

  public void onMessage(String source, String messageRow) {
  }

  /**
   * Adds the message under log# when showlog is true; any failure, including a null context, is
   * ignored.
   */
  public void logMessage(int arg0, String message) {
    try {
      if (!StringUtils.isNullOrEmpty(context.getValue("showlog")) && StringUtils.toBoolean(context.getValue("showlog"), false)) {
        this.context.addOutput("log#", message);
      }
    } catch (Throwable t) {
      // ignore logging failures
    }
  }

  public void onProgress(int arg0) {
  }

  public void onCounter(int arg0, long arg1, int arg2) {
  }

  public void onCounterDetail(int arg0, long arg1, int arg2, String arg3) {
  }

  public void onCode(int arg0) {
  }

  /**
   * The code is dropped and only the message is kept.
   */
  public void addError(int rhres, String message) {
    this.errors.add(message);
  }

  public void onText(String row) {
  }

  public void onCertificate(byte[] certificate, String xtype, String data, String signatureAlgorithm,
      boolean[] accepted) {
    try {
      // accepted[0] carries the caller's default in and the decision out, and certAccepted records
      // it for addErrors. The bytes are kept for addSslFields even when the certificate is
      // rejected. If verification throws, the exception is swallowed and neither certBytes nor
      // accepted[0] is set.
      accepted[0] = certAccepted = verifyCertificate(this.context, certificate, accepted[0]);

      this.certBytes = certificate;
    } catch (Exception e) {
    }
  }

  public void addStatus(String msg) {
    this.statuses.add(msg);
  }
}
