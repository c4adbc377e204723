/*
 * Takes the upload bytes from Data, as UTF-8, or else reads them from LocalFile. When Title and
 * type are blank, it fills them from the file name. The bytes are posted to the documents list
 * with convert=true, and pushDocument pushes the answered entry under ggl:-prefixed outputs.
 */
package JalnoTra;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Uploads Data (or the LocalFile) as a new Google document titled Title, of DocumentType (else
 * the file's extension), converted to a spreadsheet where Google can.
 */
public class DocsUploadRequest extends DocsCreateRequest {
  protected void run() throws ConnectorException {
    String file = value("LocalFile"), title = value("Title"), type = value("DocumentType");
    byte[] data;
    // Any non-empty Data wins over LocalFile, and then no title or type is taken from a file name.
    if (!StringUtils.isNullOrEmpty(value("Data")))
      data = value("Data").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    else if (!StringUtils.isBlank(file)) {
      try {
        data = Files.readAllBytes(Path.of(file.trim()));
      } catch (Exception e) {
        throw new ConnectorException("UploadDocument", "Unable to read " + file + ": " + StringUtils.errorMessage(e));
      }
      String name = Path.of(file.trim()).getFileName().toString();
      if (StringUtils.isBlank(title))
        title = name;
      // The type is the text after the last dot, so report.final.xlsx gives xlsx. A name without a
      // dot leaves the type blank, and it is later sent as csv.
      if (StringUtils.isBlank(type) && name.contains("."))
        type = name.substring(name.lastIndexOf('.') + 1);
    } else
      throw new ConnectorException("UploadDocument", "Either Data or LocalFile is required.");
    if (StringUtils.isBlank(title))
      throw new ConnectorException("UploadDocument", "The Title input is required when uploading Data.");
    // The title is sent URL-encoded in the Slug header.
    pushDocument(read(HttpHelper.text(http.send("POST", DOCS + "?convert=true", contentType(StringUtils.orDefault(type, "csv")), data, true,
        "Slug", StringUtils.encodeParam(title.trim())))), "ggl:");
  }

  static String contentType(String type) {
    switch (type.trim().toLowerCase()) {
      case "csv": return "text/csv";
      case "tsv": case "tab": return "text/tab-separated-values";
      case "txt": return "text/plain";
      case "htm": case "html": return "text/html";
      case "pdf": return "application/pdf";
      case "xls": return "application/vnd.ms-excel";
      case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      case "ods": return "application/x-vnd.oasis.opendocument.spreadsheet";
      case "doc": return "application/msword";
      // Any unlisted type is sent as a generic byte stream.
      default: return "application/octet-stream";
    }
  }
}
