package JalnoTra;

/**
 * Adds a row to a worksheet's list feed from the new:<column> inputs and pushes the new row.
 */
public class AddRowRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    pushRows(read(http.post(sheetLink("listfeed"), HttpHelper.ATOM, rowEntry(newValues()))), "/entry");
  }
}
