package JalnoTra;

import org.w3c.dom.Element;

/**
 * What the Google feed requests share: the HTTP helper, the worksheet lookup in the spreadsheet's
 * worksheets feed (feedlink) by sheetname, and the list-feed rows they push.
 */
public abstract class FeedRequest extends ProcedureBase {
  static final String NS = "xmlns='http://www.w3.org/2005/Atom' xmlns:gs='http://schemas.google.com/spreadsheets/2006' "
      + "xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended' xmlns:batch='http://schemas.google.com/gdata/batch'";
  static final String REL = "http://schemas.google.com/spreadsheets/2006#";
  protected HttpHelper http;

  public String describe() {
    return "<rsb:info desc='Google Sheets feed request " + getClass().getSimpleName() + ".'>" + NAMESPACE_DECL
        + "<input name='*' desc='The merged inputs and connection settings.' /></rsb:info>";
  }

  public void execute(ProcedureContext context) throws ConnectorException {
    this.context = context;
    http = new HttpHelper(context);
    run();
  }

  protected abstract void run() throws ConnectorException;

  protected String value(String name) throws ConnectorException {
    return context.getValue(name);
  }

  protected XPathReader read(String xml) throws ConnectorException {
    return new XPathReader(context, xml);
  }

  static String esc(String s) {
    return StringUtils.orDefault(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  protected String feedlink() throws ConnectorException {
    String link = value("feedlink"), sheet = StringUtils.clean(value("Spreadsheet"));
    if (StringUtils.isBlank(link) && !sheet.isEmpty())
      link = ConnectionPropertyMapper.link(context, sheet);
    if (StringUtils.isBlank(link))
      throw new ConnectorException("GoogleSheets", "No spreadsheet is given: set the Spreadsheet connection property.");
    return link;
  }

  /** The path of the worksheet entry named sheetname (the first worksheet when none is named) in the worksheets feed. */
  protected String worksheet(XPathReader feed, String sheetname) throws ConnectorException {
    int n = feed.count("/feed/entry");
    for (int i = 1; i <= n; i++)
      if (StringUtils.isBlank(sheetname) || sheetname.trim().equalsIgnoreCase(feed.getValue("/feed/entry[" + i + "]/title", null)))
        return "/feed/entry[" + i + "]";
    throw new ConnectorException("GoogleSheets", "The worksheet [" + sheetname + "] was not found in the spreadsheet.");
  }

  /** The listfeed or cellsfeed link of the sheetname worksheet. */
  protected String sheetLink(String rel) throws ConnectorException {
    XPathReader feed = read(http.get(feedlink()));
    return feed.getValue(worksheet(feed, value("sheetname")) + "/link[@rel='" + REL + rel + "']", "href");
  }

  protected String rowUrl(String rowlink) throws ConnectorException {
    if (StringUtils.isBlank(rowlink))
      throw new ConnectorException("GoogleSheets", "The Id of the row is required.");
    return rowlink.startsWith("https://") ? rowlink : sheetLink("listfeed") + "/" + rowlink.trim();
  }

  /** Pushes each list entry under base: rowlink, its gsx: values and the gsx names in order as ggl:columnOrder. */
  protected void pushRows(XPathReader x, String base) throws ConnectorException {
    int n = x.count(base);
    for (int i = 1; i <= n; i++) {
      String entry = base + "[" + i + "]";
      context.addOutput("rowlink", x.getValue(entry + "/id", null));
      for (Element cell : x.select(entry + "/*")) {
        String name = cell.getNodeName();
        if (name.startsWith("gsx:")) {
          context.addOutput(name, cell.getTextContent());
          context.addOutput("ggl:columnOrder#", name.substring(4));
        }
      }
      context.pushItem();
    }
  }

  /** The gsx: elements of a row entry: the given values, each named by its lower-case column name. */
  static String rowEntry(java.util.Map<String, String> values) {
    StringBuilder sb = new StringBuilder("<entry " + NS + ">");
    for (java.util.Map.Entry<String, String> e : values.entrySet())
      sb.append("<gsx:").append(e.getKey()).append('>').append(esc(e.getValue())).append("</gsx:").append(e.getKey()).append('>');
    return sb.append("</entry>").toString();
  }

  /** The new:NAME inputs, keyed by lower-case column name. */
  protected java.util.Map<String, String> newValues() throws ConnectorException {
    java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
    PropertyBag input = context.getParameters();
    for (String name : input.match("new:*"))
      values.put(name.substring(4).toLowerCase(), input.get(name));
    return values;
  }
}
