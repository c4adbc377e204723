/*
 * Builds the table list. Connection settings are merged into the call's parameters and applied,
 * then the worksheets feed links are gathered, either from the feedlink setting or from every
 * spreadsheet that SpreadsheetFeedRequest lists. Each feed is fetched, and each of its entries
 * becomes one output item.
 */
package JalnoTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The procedure behind googlesheetsadoSysTables: one item per worksheet of the Spreadsheet
 * setting's spreadsheet, or of every spreadsheet when it is empty.
 */
public class SysTablesRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    PropertyBag props = context.getParameters();
    props.addAll(context.getConnectionParameters());
    ConnectionPropertyMapper.applyConnectionProperties(context, props);
    List<String> links = new ArrayList<String>();
    // A non-blank feedlink limits the listing to that one feed. Otherwise context must be an
    // Executor, and each nested item supplies its ggl:Feedlink.
    if (!StringUtils.isBlank(props.get("feedlink")))
      links.add(props.get("feedlink"));
    else
      for (PropertyBag book : ((Executor) context).execute(new SpreadsheetFeedRequest(), context.createBag()))
        links.add(book.get("ggl:Feedlink"));
    for (String link : links) {
      XPathReader x = read(http.get(link));
      for (int i = 1, n = x.count("/feed/entry"); i <= n; i++) {
        String id = StringUtils.normalizeUrl(x.getValue("/feed/entry[" + i + "]/id", null));
        String[] path = id.split("/");
        // For a normalized id ending in a/b/c/d/e, Id is b/e: the fourth segment from the end
        // joined to the last.
        context.addOutput("Id", path[path.length - 4] + "/" + path[path.length - 1]);
        context.addOutput("SchemaName", "GoogleSheets");
        context.addOutput("CatalogName", x.getValue("/feed/title", null));
        context.addOutput("Type", "TABLE");
        context.addOutput("TableName", x.getValue("/feed/entry[" + i + "]/title", null));
        context.pushItem();
      }
    }
  }
}
