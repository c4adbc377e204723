package JalnoTra;

/**
 * Lists the user's spreadsheets: one item per spreadsheet with its key, name, worksheets feed
 * link, author, update time and web link.
 */
public class SpreadsheetFeedRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    XPathReader x = read(http.get(GoogleFeedUrls.spreadsheetsFeed + "/private/full"));
    for (int i = 1, n = x.count("/feed/entry"); i <= n; i++) {
      String e = "/feed/entry[" + i + "]";
      String id = StringUtils.normalizeUrl(x.getValue(e + "/id", null));
      context.addOutput("ggl:Id", id.substring(id.lastIndexOf('/') + 1));
      context.addOutput("ggl:Name", x.getValue(e + "/title", null));
      context.addOutput("ggl:Feedlink", x.getValue(e + "/link[@rel='" + REL + "worksheetsfeed']", "href"));
      context.addOutput("ggl:author_name", x.getValue(e + "/author/name", null));
      context.addOutput("ggl:Author_Email", x.getValue(e + "/author/email", null));
      context.addOutput("ggl:Updated", x.getValue(e + "/updated", null));
      context.addOutput("ggl:WebLink", x.getValue(e + "/link[@rel='alternate']", "href"));
      context.pushItem();
    }
  }
}
