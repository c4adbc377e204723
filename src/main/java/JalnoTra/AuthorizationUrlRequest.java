/*
 * Assembles a Google OAuth 2.0 authorization URL from the inputs and pushes it as the output URL.
 * It fails when OAuthClientId is blank.
 */
package JalnoTra;

/**
 * Builds the OAuth authorization URL (output URL) from OAuthClientId, Scope, CallbackURL,
 * ApprovalPrompt, AccessType, State and response_type; sends no request.
 */
public class AuthorizationUrlRequest extends FeedRequest {
  /**
   * The out-of-band redirect URI, used as redirect_uri when no CallbackURL is given.
   */
  static final String OOB = "urn:ietf:wg:oauth:2.0:oob";

  protected void run() throws ConnectorException {
    if (StringUtils.isBlank(value("OAuthClientId")))
      throw new ConnectorException("OAuth", "The OAuthClientId connection property is required.");
    // client_id is trimmed before it is encoded. response_type, approval_prompt and access_type
    // are lower-cased but not URL-encoded, and default to code, auto and online.
    String url = "https://accounts.google.com/o/oauth2/auth?client_id=" + StringUtils.encodeParam(value("OAuthClientId").trim())
        + "&redirect_uri=" + StringUtils.encodeParam(StringUtils.orDefault(value("CallbackURL"), OOB))
        + "&scope=" + StringUtils.encodeParam(value("Scope"))
        + "&response_type=" + StringUtils.orDefault(value("response_type"), "code").toLowerCase()
        + "&approval_prompt=" + StringUtils.orDefault(value("ApprovalPrompt"), "auto").toLowerCase()
        + "&access_type=" + StringUtils.orDefault(value("AccessType"), "online").toLowerCase();
    // state is added only when it is not blank.
    if (!StringUtils.isBlank(value("State")))
      url += "&state=" + StringUtils.encodeParam(value("State"));
    context.addOutput("URL", url);
    context.pushItem();
  }
}
