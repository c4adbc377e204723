/*
 * Finds the export source from ID or from a title search, then builds the download URL from format
 * and Sheet. It fetches the bytes, writes them to LocalFile and pushes one item with Format,
 * LocalFile, Size and Success.
 */
package JalnoTra;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Downloads the document ID (or titled Title) in format, for spreadsheets the worksheet with the
 * 0-based index Sheet, into LocalFile.
 */
public class DocsExportRequest extends FeedRequest {
  protected void run() throws ConnectorException {
    String format = StringUtils.orDefault(value("format"), "pdf").trim().toLowerCase(), src;
    if (!StringUtils.isBlank(value("ID"))) {
      String id = value("ID").trim();
      // Only the text after the first ':' is kept, so "spreadsheet:abc" gives key abc.
      src = "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=" + StringUtils.normalizeId(id.substring(id.indexOf(':') + 1));
    } else if (!StringUtils.isBlank(value("Title"))) {
      // With title-exact, only the first matching entry's content src is used.
      src = read(http.get(DocsCreateRequest.DOCS + "?title-exact=true&title=" + StringUtils.encodeParam(value("Title").trim())))
          .getValue("/feed/entry[1]/content", "src");
      if (src == null)
        throw new ConnectorException("DownloadDocument", "No document is titled [" + value("Title") + "].");
    } else
      throw new ConnectorException("DownloadDocument", "Either ID or Title is required.");
    // This is checked after the source is resolved, so a missing ID or Title is reported first.
    if (StringUtils.isBlank(value("LocalFile")))
      throw new ConnectorException("DownloadDocument", "The LocalFile input is required.");
    // PDFLink wins only for pdf. Otherwise Sheet, which defaults to 0, becomes gid: csv with Sheet
    // 2 gives src&exportFormat=csv&gid=2.
    String url = format.equals("pdf") && !StringUtils.isBlank(value("PDFLink")) ? value("PDFLink").trim()
        : src + "&exportFormat=" + format + "&gid=" + StringUtils.toInt(value("Sheet"), 0);
    byte[] data = http.send("GET", url, null, null, true);
    try {
      Files.write(Path.of(value("LocalFile").trim()), data);
    } catch (Exception e) {
      throw new ConnectorException("DownloadDocument", "Unable to write " + value("LocalFile") + ": " + StringUtils.errorMessage(e));
    }
    context.addOutput("Format", format.toUpperCase());
    context.addOutput("LocalFile", value("LocalFile").trim());
    context.addOutput("Size", String.valueOf(data.length));
    context.addOutput("Success", "true");
    context.pushItem();
  }
}
