package JalnoTra;

/**
 * Deletes the row at rowlink from a worksheet's list feed.
 */
public class DeleteRowRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    String url = rowUrl(value("rowlink"));
    http.delete(url);
    context.addOutput("rowlink", url);
    context.pushItem();
  }
}
