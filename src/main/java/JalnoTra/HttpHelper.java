/*
 * Carries the HTTP calls for the feed requests. get, post, put and delete wrap send, which opens a
 * connection directly or through ProxyServer, adds GData-Version and an Authorization header from
 * authorization, and returns the body bytes or throws on a status of 400 or above. HTTPS
 * connections use a Trust cached per SSLCert/Logfile pair. Its checkServerTrusted hands the
 * decision to SslCertReporter and records a refusal text, which send reports in place of the bare
 * handshake error. ClientLogin tokens are stored in the connection parameters, so later calls on
 * that connection reuse them.
 */
package JalnoTra;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP(S) requests to Google's feeds: signs in (ClientLogin or OAuth bearer token), goes through
 * ProxyServer/ProxyPort, applies Timeout and lets SslCertReporter decide on the server certificate.
 */
public class HttpHelper {
  static final String ATOM = "application/atom+xml";
  private final ProcedureContext context;

  public HttpHelper(ProcedureContext context) {
    this.context = context;
  }

  public String get(String url) throws ConnectorException {
    return text(send("GET", url, null, null, true));
  }

  public String post(String url, String type, String body) throws ConnectorException {
    return text(send("POST", url, type, body.getBytes(StandardCharsets.UTF_8), true));
  }

  public String put(String url, String type, String body) throws ConnectorException {
    // If-Match * lets the update proceed whatever the entry's current version is.
    return text(send("PUT", url, type, body.getBytes(StandardCharsets.UTF_8), true, "If-Match", "*"));
  }

  public String delete(String url) throws ConnectorException {
    return text(send("DELETE", url, null, null, true, "If-Match", "*"));
  }

  /**
   * Decodes the bytes as UTF-8; an empty body gives an empty string.
   */
  static String text(byte[] data) {
    return new String(data, StandardCharsets.UTF_8);
  }

  /** Sends a request and returns the answer's body; an error answer throws with the server's text. */
  public byte[] send(String method, String url, String type, byte[] body, boolean signIn, String... headers)
      throws ConnectorException {
    // The header is worked out before the connection opens, so a needed ClientLogin sign-in runs
    // first as its own request.
    String auth = signIn ? authorization(url) : null;
    Trust trust = null;
    try {
      String proxy = context.getValue("ProxyServer");
      // With a blank ProxyServer the connection goes direct; ProxyPort falls back to 80 through
      // toInt.
      HttpURLConnection c = (HttpURLConnection) (StringUtils.isBlank(proxy) ? new URL(url).openConnection()
          : new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
              new InetSocketAddress(proxy.trim(), StringUtils.toInt(context.getValue("ProxyPort"), 80)))));
      if (c instanceof HttpsURLConnection)
        ((HttpsURLConnection) c).setSSLSocketFactory((trust = trust()).factory);
      // Timeout is in seconds, with 0 as the default, which HttpURLConnection takes as no limit;
      // Timeout 30 gives 30000 ms for both connect and read.
      int timeout = StringUtils.toInt(context.getValue("Timeout"), 0) * 1000;
      c.setConnectTimeout(timeout);
      c.setReadTimeout(timeout);
      c.setRequestMethod(method);
      c.setRequestProperty("GData-Version", "3.0");
      if (auth != null)
        c.setRequestProperty("Authorization", auth);
      // Extra headers come in name/value pairs; an unpaired last element is ignored.
      for (int i = 0; i + 1 < headers.length; i += 2)
        c.setRequestProperty(headers[i], headers[i + 1]);
      if (body != null) {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
          out.write(body);
        }
      }
      int code = c.getResponseCode();
      byte[] data;
      // For an error status the body comes from getErrorStream, which can be null; that case gives
      // an empty array.
      try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
        data = in == null ? new byte[0] : in.readAllBytes();
      }
      if (code >= 400)
        throw new ConnectorException(code, "The server answered " + code + ": "
            + (data.length > 0 ? text(data).trim() : c.getResponseMessage()));
      return data;
    } catch (ConnectorException e) {
      // Rethrown as it is, so the status error built above is not rewrapped by the general catch.
      throw e;
    } catch (Exception e) {
      // A refused certificate reaches here as an exception from the handshake, and the recorded
      // refusal replaces it with the reason.
      throw new ConnectorException("HttpHelper", trust != null && trust.refusal != null ? trust.refusal : url + ": " + StringUtils.errorMessage(e));
    }
  }

  // one SSL setup per SSLCert and Logfile, so that kept-alive connections are reused
  private static final Map<String, Trust> trusts = new ConcurrentHashMap<String, Trust>();

  /**
   * The cached Trust and its socket factory are shared by every request with the same key. Each
   * call points its context at this request and clears the previous refusal.
   */
  private Trust trust() throws Exception {
    String key = context.getValue(Constants.acceptSslCertKey) + "\n" + context.getValue("Logfile");
    Trust t = trusts.get(key);
    if (t == null) {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the JDK's default trust store.
      tmf.init((KeyStore) null);
      trusts.put(key, t = new Trust((X509TrustManager) tmf.getTrustManagers()[0]));
    }
    t.context = context;
    t.refusal = null;
    return t;
  }

  // asks SslCertReporter about the server certificate, giving it the JDK's own verdict as the default
  static class Trust implements X509TrustManager {
    /**
     * volatile so that a handshake sees the context set by the latest trust() call.
     */
    volatile ProcedureContext context;
    final X509TrustManager jdk;
    final SSLSocketFactory factory;
    String refusal;

    Trust(X509TrustManager jdk) throws Exception {
      this.jdk = jdk;
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(null, new TrustManager[] { this }, null);
      factory = ssl.getSocketFactory();
    }

    /**
     * The JDK check only informs the decision: its verdict goes to SslCertReporter as trusted, and
     * the reporter's answer decides, so it may accept an untrusted certificate or refuse a trusted
     * one.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      boolean trusted = true, accepted = false;
      try {
        jdk.checkServerTrusted(chain, authType);
      } catch (CertificateException e) {
        trusted = false;
      }
      try {
        // A ConnectorException from the reporter leaves accepted false, so the certificate is
        // refused.
        accepted = SslCertReporter.verifyCertificate(context, chain[0].getEncoded(), trusted);
      } catch (ConnectorException e) {
        // refused below
      }
      if (!accepted) {
        refusal = "The server certificate [" + chain[0].getSubjectX500Principal().getName() + "] was refused: "
            + (trusted ? "it does not match the SSLCert setting." : "it is not trusted and the SSLCert setting does not accept it.");
        throw new CertificateException(refusal);
      }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      jdk.checkClientTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
      return jdk.getAcceptedIssuers();
    }
  }

  // for Google's https feeds: Bearer with OAuthAccessToken, else a ClientLogin token for User/Password, got once per connection
  private String authorization(String url) throws ConnectorException {
    String oauth = context.getValue("OAuthAccessToken");
    // Only https URLs get credentials; a plain http request is sent without Authorization.
    if (!url.startsWith("https://"))
      return null;
    // An access token takes precedence over User/Password.
    if (!StringUtils.isBlank(oauth))
      return "Bearer " + oauth.trim();
    String user = context.getValue("User");
    if (StringUtils.isBlank(user))
      return null;
    // Docs URLs use the writely service and all others use wise, and each service keeps its own
    // cached token.
    String service = url.contains("docs.google.com") ? "writely" : "wise";
    PropertyBag settings = context.getConnectionParameters();
    String token = settings.get("_authtoken_" + service);
    // The token is stored under _authtoken_ plus the service in the connection parameters, so one
    // sign-in serves later calls; a failed sign-in throws and stores nothing.
    if (token == null) {
      token = clientLogin(user, context.getValue("Password"), service);
      settings.set("_authtoken_" + service, token);
    }
    return "GoogleLogin auth=" + token;
  }

  public String clientLogin(String user, String password, String service) throws ConnectorException {
    String form = "accountType=HOSTED_OR_GOOGLE&Email=" + StringUtils.encodeParam(user) + "&Passwd="
        + StringUtils.encodeParam(password) + "&service=" + StringUtils.encodeParam(service) + "&source=JalnoTra-GoogleSheets";
    String answer = text(send("POST", "https://www.google.com/accounts/ClientLogin", "application/x-www-form-urlencoded",
        form.getBytes(StandardCharsets.UTF_8), false));
    // The answer is key=value lines, so "SID=x\nAuth=abc" gives "abc".
    for (String line : answer.split("\n"))
      if (line.startsWith("Auth="))
        return line.substring(5).trim();
    throw new ConnectorException("ClientLogin", "The sign-in answer holds no token: " + answer);
  }
}
