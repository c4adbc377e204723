/*
 * Sends one batch feed that updates many cells, checks each entry of the reply, and groups the
 * written cells into output items by row.
 */
package JalnoTra;

/**
 * Writes cells in one batch: the inputs row#, col# and value# name each cell (1-based). Pushes
 * one item per written row: row and its ggl:<column letter> values.
 */
public class UpdateCellsRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    PropertyBag in = context.getParameters();
    String cells = sheetLink("cellsfeed");
    StringBuilder sb = new StringBuilder("<feed " + NS + "><id>" + esc(cells) + "</id>");
    // row, col and value are read at the same index, so they must be parallel lists. The number of
    // row values sets how many cells are sent.
    for (int i = 0; i < in.countValues("row"); i++) {
      // For row 2 and column 3 this gives R2C3, used both as the batch id and as the cell URL
      // suffix.
      String rc = "R" + in.getAt("row", i).trim() + "C" + in.getAt("col", i).trim();
      sb.append("<entry><batch:id>").append(rc).append("</batch:id><batch:operation type='update'/><id>")
          .append(esc(cells + "/" + rc)).append("</id><link rel='edit' type='application/atom+xml' href='")
          .append(esc(cells + "/" + rc)).append("'/><gs:cell row='").append(esc(in.getAt("row", i))).append("' col='")
          .append(esc(in.getAt("col", i))).append("' inputValue='").append(esc(in.getAt("value", i))).append("'/></entry>");
    }
    XPathReader x = read(http.post(cells + "/batch", HttpHelper.ATOM, sb.append("</feed>").toString()));
    String row = null;
    for (int i = 1, n = x.count("/feed/entry"); i <= n; i++) {
      String e = "/feed/entry[" + i + "]";
      // Any entry whose status code is not 200 throws, naming the cell and the server's reason.
      if (!"200".equals(x.getValue(e + "/status", "code")))
        throw new ConnectorException("UpdateCells", "The cell " + x.getValue(e + "/id", null) + " was not written: " + x.getValue(e + "/status", "reason"));
      String r = x.getValue(e + "/cell", "row");
      // An item is pushed when the row changes, so only consecutive entries of the same row merge.
      // The last row is pushed after the loop, and nothing is pushed when the reply has no
      // entries.
      if (row != null && !row.equals(r))
        context.pushItem();
      row = r;
      context.addOutput("row", r);
      // Removing digits from the cell title leaves the column letter, so a cell titled B7 yields
      // ggl:B.
      context.addOutput("ggl:" + x.getValue(e + "/title", null).replaceAll("[0-9]", ""), x.getValue(e + "/cell", "inputValue"));
    }
    if (row != null)
      context.pushItem();
  }
}
