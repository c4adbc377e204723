package JalnoTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes the new:<column> values of the row at rowlink, keeping its other values, and pushes the
 * changed row.
 */
public class UpdateRowRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    String url = rowUrl(value("rowlink"));
    XPathReader x = read(http.get(url));
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (int j = 1, n = x.count("/entry/*"); j <= n; j++) {
      String name = x.getName("/entry/*[" + j + "]");
      if (name.startsWith("gsx:"))
        values.put(name.substring(4), x.getValue("/entry/*[" + j + "]", null));
    }
    values.putAll(newValues());
    pushRows(read(http.put(url, HttpHelper.ATOM, rowEntry(values))), "/entry");
  }
}
