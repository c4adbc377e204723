package JalnoTra;

/**
 * Creates an empty Google document of the given type (a spreadsheet) named Name and pushes what
 * the documents list answers about it.
 */
public class DocsCreateRequest extends FeedRequest {
  static final String DOCS = "https://docs.google.com/feeds/default/private/full";

  protected void run() throws ConnectorException {
    if (StringUtils.isBlank(value("Name")))
      throw new ConnectorException("CreateSpreadsheet", "The Name input is required.");
    String kind = StringUtils.orDefault(value("type"), "spreadsheet").trim().toLowerCase();
    pushDocument(read(http.post(DOCS, HttpHelper.ATOM, "<entry " + NS + "><category scheme='http://schemas.google.com/g/2005#kind' term='"
        + "http://schemas.google.com/docs/2007#" + esc(kind) + "'/><title>" + esc(value("Name")) + "</title></entry>")), "");
  }

  /** Outputs (under prefix) Id (the key), Title, Kind, Label, ACLLink, PDFLink, WebLink and Success of the answered entry. */
  protected void pushDocument(XPathReader x, String prefix) throws ConnectorException {
    String id = StringUtils.clean(x.getValue("/entry/resourceId", null));
    context.addOutput(prefix + "Id", id.substring(id.indexOf(':') + 1));
    context.addOutput(prefix + "Title", x.getValue("/entry/title", null));
    context.addOutput(prefix + "Kind", x.getValue("/entry/category[@scheme='http://schemas.google.com/g/2005#kind']", "label"));
    context.addOutput(prefix + "Label", x.getValue("/entry/category[@scheme='http://schemas.google.com/g/2005/labels']", "label"));
    context.addOutput(prefix + "ACLLink", x.getValue("/entry/feedLink[@rel='http://schemas.google.com/acl/2007#accessControlList']", "href"));
    context.addOutput(prefix + "PDFLink", x.getValue("/entry/content", "src") + "&exportFormat=pdf");
    context.addOutput(prefix + "WebLink", x.getValue("/entry/link[@rel='alternate']", "href"));
    context.addOutput(prefix + "Success", "true");
    context.pushItem();
  }
}
