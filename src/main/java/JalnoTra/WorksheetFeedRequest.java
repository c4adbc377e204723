package JalnoTra;

/**
 * Reads the cells of a worksheet (a range, or rows minrow..maxrow) and pushes one item per sheet
 * row: ggl:<column letter> values (as typed when ShowFormula is true) and rss:title "row:<n>".
 */
public class WorksheetFeedRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    String query = "";
    if (!StringUtils.isBlank(value("range")))
      query = "?range=" + StringUtils.encodeParam(value("range"));
    else if (!StringUtils.isBlank(value("minrow")) || !StringUtils.isBlank(value("maxrow")))
      query = "?min-row=" + StringUtils.toInt(value("minrow"), 1) + (StringUtils.isBlank(value("maxrow")) ? "" : "&max-row=" + value("maxrow").trim());
    XPathReader x = read(http.get(sheetLink("cellsfeed") + query));
    String row = null, attribute = StringUtils.toBoolean(value("ShowFormula"), false) ? "inputValue" : null;
    for (int i = 1, n = x.count("/feed/entry"); i <= n; i++) {
      String e = "/feed/entry[" + i + "]";
      String r = x.getValue(e + "/cell", "row");
      if (row != null && !row.equals(r))
        push(row);
      row = r;
      context.addOutput("ggl:" + x.getValue(e + "/title", null).replaceAll("[0-9]", ""), x.getValue(e + "/cell", attribute));
    }
    if (row != null)
      push(row);
  }

  private void push(String row) throws ConnectorException {
    context.addOutput("rss:title", "row:" + row);
    context.pushItem();
  }
}
