/*
 * Creates a worksheet by posting an Atom entry titled with the escaped Worksheet input, and fails
 * before any request when that input is blank.
 */
package JalnoTra;

/**
 * Adds the worksheet Worksheet (NumRows by NumColumns) to the spreadsheet at feedlink.
 */
public class AddWorksheetRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    if (StringUtils.isBlank(value("Worksheet")))
      throw new ConnectorException("AddWorksheet", "The Worksheet input is required.");
    // StringUtils.toInt is given 10 as the default for both NumRows and NumColumns.
    http.post(feedlink(), HttpHelper.ATOM, "<entry " + NS + "><title>" + esc(value("Worksheet")) + "</title><gs:rowCount>"
        + StringUtils.toInt(value("NumRows"), 10) + "</gs:rowCount><gs:colCount>" + StringUtils.toInt(value("NumColumns"), 10)
        + "</gs:colCount></entry>");
    context.addOutput("ggl:success", "true");
    context.pushItem();
  }
}
