/*
 * Renames a worksheet. It fetches the spreadsheet feed, finds the entry titled OldName, and PUTs
 * an Atom entry with the new title to that entry's edit link. The current row and column counts
 * are sent back unchanged. On success it pushes one item with ggl:success set to "true".
 */
package JalnoTra;

/**
 * Renames the worksheet OldName of the spreadsheet at feedlink to NewName.
 */
public class RenameWorksheetRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    // Both names are checked before any request, so a blank name makes no HTTP call.
    if (StringUtils.isBlank(value("OldName")) || StringUtils.isBlank(value("NewName")))
      throw new ConnectorException("RenameWorksheet", "The OldName and NewName inputs are required.");
    XPathReader feed = read(http.get(feedlink()));
    String e = worksheet(feed, value("OldName"));
    // The title is escaped for XML. The rowCount and colCount are copied from the feed so the
    // sheet keeps its size.
    http.put(feed.getValue(e + "/link[@rel='edit']", "href"), HttpHelper.ATOM, "<entry " + NS + "><title>" + esc(value("NewName"))
        + "</title><gs:rowCount>" + feed.getValue(e + "/rowCount", null) + "</gs:rowCount><gs:colCount>"
        + feed.getValue(e + "/colCount", null) + "</gs:colCount></entry>");
    context.addOutput("ggl:success", "true");
    context.pushItem();
  }
}
