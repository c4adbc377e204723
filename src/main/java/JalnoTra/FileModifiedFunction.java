/*
 * Implements a path formatter that returns a file's last modification time, formatted through
 * DateValue with the "s" specifier. The arguments are ignored.
 */
package JalnoTra;

import java.io.File;
import java.util.Date;

public class FileModifiedFunction extends FormatterBase implements FunctionInterface {

  public String getInfo() {
    return
      "<rsb:info title='[rss:attr | " +
               StringUtils.nameOf(this) + "()]' " +
               "desc='Returns the last modification time of the file represented by the attribute value.'>" +
        "<ns prefix='Path'           name=http://www.vendor.example/formatters/path />" +
        "<output desc='The last modification time of a file.'/>" +
      "</rsb:info>";
  }

  @Override
  public String evaluate(String path, String arguments[])
      throws ConnectorException {
    
    // A null or empty path yields an empty string rather than a time.
    if (StringUtils.isNullOrEmpty(path)) {
      return "";
    } else {
      File f = new File(path);
      // File.lastModified returns 0 for a missing or unreadable file, so such a path formats the
      // epoch time instead of failing.
      Date d = new Date(f.lastModified());
      DateValue result = new DateValue(d);
      return result.format("s");
    }
  }
}
