package JalnoTra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Changes the new:<column> values of the row at rowlink, keeping its other values, and pushes the
 * changed row.
 */
public class UpdateRowRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    String url = rowUrl(value("rowlink"));
    XPathReader x = read(http.get(url));
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (Element cell : x.select("/entry/*")) {
      String name = cell.getNodeName();
      if (name.startsWith("gsx:"))
        values.put(name.substring(4), cell.getTextContent());
    }
    values.putAll(newValues());
    pushRows(read(http.put(url, HttpHelper.ATOM, rowEntry(values))), "/entry");
  }
}
