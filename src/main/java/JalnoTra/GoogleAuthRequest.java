/*
 * Produces sign-in outputs from the request's inputs. A blank grant_type signs in through
 * HttpHelper.clientLogin. Any other value posts a form to the OAuth token endpoint, and field
 * pulls values out of the JSON answer. Both paths end by pushing one item that holds the outputs.
 */
package JalnoTra;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs in: ClientLogin with User, Password and Service gives AuthToken; with grant_type CODE
 * (the Verifier code) or REFRESH (OAuthRefreshToken) the OAuth token endpoint gives
 * OAuthAccessToken, OAuthRefreshToken and ExpiresIn.
 */
public class GoogleAuthRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    // Upper-casing makes grant_type case-insensitive; every non-empty value other than REFRESH
    // takes the authorization-code path.
    String grant = StringUtils.clean(value("grant_type")).toUpperCase();
    if (grant.isEmpty()) {
      context.addOutput("AuthToken", http.clientLogin(value("User"), value("Password"), service(value("Service"))));
      context.pushItem();
      return;
    }
    String form = "client_id=" + StringUtils.encodeParam(value("OAuthClientId")) + "&client_secret=" + StringUtils.encodeParam(value("OAuthClientSecret"));
    if (grant.equals("REFRESH"))
      form += "&grant_type=refresh_token&refresh_token=" + StringUtils.encodeParam(required("OAuthRefreshToken"));
    else
      form += "&grant_type=authorization_code&code=" + StringUtils.encodeParam(required("Verifier")) + "&redirect_uri="
          + StringUtils.encodeParam(StringUtils.orDefault(value("CallbackURL"), AuthorizationUrlRequest.OOB));
    // signIn is false, so no Authorization header is sent: the client id and secret travel in the
    // form itself.
    String json = HttpHelper.text(http.send("POST", "https://accounts.google.com/o/oauth2/token", "application/x-www-form-urlencoded",
        form.getBytes(StandardCharsets.UTF_8), false));
    context.addOutput("OAuthAccessToken", field(json, "access_token"));
    if (grant.equals("REFRESH"))
      context.addOutput("OAuthAuthToken", field(json, "access_token"));
    // When the answer has no refresh_token, field returns null and the input OAuthRefreshToken is
    // returned in its place.
    context.addOutput("OAuthRefreshToken", StringUtils.orDefault(field(json, "refresh_token"), value("OAuthRefreshToken")));
    context.addOutput("ExpiresIn", field(json, "expires_in"));
    context.pushItem();
  }

  /**
   * A blank input throws before any request is sent; a present value comes back trimmed.
   */
  private String required(String name) throws ConnectorException {
    if (StringUtils.isBlank(value(name)))
      throw new ConnectorException("OAuth", "The " + name + " input is required.");
    return value(name).trim();
  }

  static String field(String json, String name) {
    // The value runs up to the next quote, comma or closing brace after an optional opening quote.
    // So {"expires_in": 3600} gives "3600", and "access_token":"ab" gives "ab". With no match the
    // result is null.
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
    return m.find() ? m.group(1).trim() : null;
  }

  // the ClientLogin service code of a service name
  static String service(String name) {
    // Matching is case-insensitive; a blank name or "spreadsheets" gives wise, and an unknown name
    // is passed through trimmed.
    switch (StringUtils.clean(name).toLowerCase()) {
      case "": case "spreadsheets": return "wise";
      case "docs": return "writely";
      case "calendar": return "cl";
      default: return name.trim();
    }
  }
}
