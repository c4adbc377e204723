package JalnoTra;

/**
 * Turns the Spreadsheet setting (a spreadsheet's name, key or feed URL) into feedlink, the URL of
 * its worksheets feed.
 */
public class ConnectionPropertyMapper {
  public static void applyConnectionProperties(ProcedureContext context, PropertyBag props) throws ConnectorException {
    String sheet = StringUtils.clean(props.get("Spreadsheet"));
    if (sheet.isEmpty())
      return;
    if (sheet.startsWith("https://")) {
      props.set("feedlink", sheet);
      return;
    }
    // the core operation's requests look a name up when they use it (FeedRequest.feedlink), so
    // the sign-in procedures run before any sign-in
    if (props.get("Operation") == null)
      props.set("feedlink", link(context, sheet));
  }

  // a name is looked up in the spreadsheets feed once per connection; anything else is a key
  static String link(ProcedureContext context, String sheet) throws ConnectorException {
    PropertyBag settings = context.getConnectionParameters();
    String cached = settings.get("_spreadsheetlink");
    if (cached != null && cached.startsWith(sheet + "\n"))
      return cached.substring(sheet.length() + 1);
    String link = GoogleFeedUrls.worksheetsFeed + "/" + StringUtils.normalizeId(sheet) + "/private/full";
    for (PropertyBag book : ((Executor) context).execute(new SpreadsheetFeedRequest(), context.createBag()))
      if (sheet.equalsIgnoreCase(book.get("ggl:Name")) || sheet.equalsIgnoreCase(book.get("ggl:Id"))) {
        link = book.get("ggl:Feedlink");
        break;
      }
    settings.set("_spreadsheetlink", sheet + "\n" + link);
    return link;
  }
}
