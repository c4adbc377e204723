package JalnoTra;

/**
 * Reads a worksheet's list feed, whose row 1 holds the column names: one item per row with gsx:
 * values, ggl:columnOrder and rowlink. Takes rowid (one row), query (sq), maxresults, start, orderby.
 */
public class HeaderRowRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    if (!StringUtils.isBlank(value("rowid"))) {
      pushRows(read(http.get(rowUrl(value("rowid")))), "/entry");
      return;
    }
    StringBuilder q = new StringBuilder();
    String[][] params = { { "sq", "query" }, { "max-results", "maxresults" }, { "start-index", "start" }, { "orderby", "orderby" } };
    for (String[] p : params)
      if (!StringUtils.isBlank(value(p[1])))
        q.append(q.length() == 0 ? '?' : '&').append(p[0]).append('=')
            .append(StringUtils.encodeParam((p[1].equals("orderby") ? "column:" : "") + value(p[1]).trim()));
    pushRows(read(http.get(sheetLink("listfeed") + q)), "/feed/entry");
  }
}
