/*
 * Dispatches one Google Sheets or Docs operation. execute merges the call's parameters with the
 * connection parameters and picks a request handler from the Operation value. It then lets
 * prepareRequest adjust the inputs, may extend FeedLink, and runs the handler through the context
 * as an Executor. postProcess calls prepareResult, renames the ggl-prefixed result keys of some
 * operations to plain names, and finishes the context. It reads the operation and context fields
 * that execute sets, so execute must run first on the same instance.
 */
package JalnoTra;

/**
 * Runs the Google Sheets operation named by the Operation input.
 */
public class GoogleSheetsOperation implements ScriptOperation, Procedure {
  public String operation;
  public Procedure handler;
  public String action;
  public String name;
  public ProcedureContext context;

  /**
   * Returns a fixed XML description; the inputs are open-ended because each operation takes
   * different ones.
   */
  public String describe() {
    StringBuilder inputs = new StringBuilder();

    inputs.append("<rsb:info                     desc='Performs the desired Google Sheets ADO operation, after first setting up the connection.'>");
    inputs.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    inputs.append("<output name='id'             desc='Id of the returned entity.' />");
    inputs.append("<output name='*'              desc='Entities may be returned with many values.' />");

    inputs.append("</rsb:info>");
    return inputs.toString();
  }

  public void execute(ProcedureContext context) throws ConnectorException {
    this.context = context;
    PropertyBag connectionProps = this.context.getParameters();
    // Connection parameters are added into the same bag that holds the call's parameters, so later
    // lookups see both sets together.
    connectionProps.addAll(this.context.getConnectionParameters());

    //mapping connection information if refers to it
    ConnectionPropertyMapper.applyConnectionProperties(this.context, connectionProps);

    operation = StringUtils.orDefault(connectionProps.get("Operation"), "");
    // Action is read before prepareRequest runs, so a subclass that changes Action there does not
    // affect the FeedLink step below.
    action = StringUtils.orDefault(connectionProps.get("Action"), "");

    //set handler, based on the operation
    if (operation.equalsIgnoreCase("googleSheetAddWorksheet")) {
      handler = new AddWorksheetRequest();
    }
    else if (operation.equalsIgnoreCase("googleAuth")) {
      handler = new GoogleAuthRequest();
    }
    else if (operation.equalsIgnoreCase("googleDocsCreate")) {
      handler = new DocsCreateRequest();
    }
    else if (operation.equalsIgnoreCase("googleDocsExport")) {
      handler = new DocsExportRequest();
    }
    else if (operation.equalsIgnoreCase("googleGetUserAuthorizationURL")) {
      handler = new AuthorizationUrlRequest();
    }
    else if (operation.equalsIgnoreCase("googleSheetRenameWorksheet")) {
      handler = new RenameWorksheetRequest();
    }
    else if (operation.equalsIgnoreCase("googleSheetListSpreadsheets")) {
      handler = new SpreadsheetFeedRequest();
    }
    else if (operation.equalsIgnoreCase("googleDocsUpload")) {
      handler = new DocsUploadRequest();
    }
    else if (!operation.equals("")) {
      throw new ConnectorException("GoogleSheetsAdoCore", "The operation [" + operation + "] has not been mapped.");
    }

    // Runs after the handler is chosen and before FeedLink is read, so a subclass can still change
    // FeedLink here.
    prepareRequest(connectionProps);
    if (StringUtils.isNullOrEmpty(action)) {
      // without an action, point the Feedlink at its private values feed
      if ((!StringUtils.isNullOrEmpty(connectionProps.get("FeedLink")))) {
        // The link gets "/private/values" appended unless it already contains "/private/", in any
        // case; the link itself keeps its case, as its spreadsheet key is case-sensitive.
        String feedLink = connectionProps.get("feedlink");
        // For example, a link ending in "/abc" becomes "/abc/private/values", while one containing
        // "/PRIVATE/full" is left unchanged because the check lowercases first.
        if (!feedLink.toLowerCase().contains("/private/"))
          connectionProps.set("Feedlink", feedLink + "/private/values");
      }
    }
    //execute the apicall request using the revised connecion information
    ((Executor) this.context).runProcedure(handler, connectionProps, this);
  }

  /**
   * prepareResult runs before any renaming, so an override sees the raw ggl-prefixed keys.
   */
  public void postProcess(PropertyBag resultBag) throws ConnectorException {

    prepareResult(resultBag);

    // Each copied field falls back to an empty string when its source key is absent, and the
    // source key is then removed.
    if (operation.equalsIgnoreCase("googleSheetListSpreadsheets")) {
      resultBag.set("Id", StringUtils.orDefault(resultBag.get("ggl:Id"), ""));
      resultBag.set("Name", StringUtils.orDefault(resultBag.get("ggl:Name"), ""));
      resultBag.set("Feedlink", StringUtils.orDefault(resultBag.get("ggl:Feedlink"), ""));
      resultBag.set("AuthorName", StringUtils.orDefault(resultBag.get("ggl:author_name"), ""));
      resultBag.set("AuthorEmail", StringUtils.orDefault(resultBag.get("ggl:Author_Email"), ""));
      resultBag.set("Updated", StringUtils.orDefault(resultBag.get("ggl:Updated"), ""));
      resultBag.set("WebLink", StringUtils.orDefault(resultBag.get("ggl:WebLink"), ""));
      resultBag.remove("ggl:Id");
      resultBag.remove("ggl:Name");
      resultBag.remove("ggl:Feedlink");
      resultBag.remove("ggl:author_name");
      resultBag.remove("ggl:Author_Email");
      resultBag.remove("ggl:Updated");
      resultBag.remove("ggl:WebLink");
    }
    else if (operation.equalsIgnoreCase("googleSheetRenameWorksheet") || operation.equalsIgnoreCase("googleSheetAddWorksheet")) {
      resultBag.set("Success", StringUtils.orDefault(resultBag.get("ggl:success"), ""));
      resultBag.remove("ggl:success");
    }
    else if (operation.equalsIgnoreCase("googleDocsUpload")) {
      resultBag.set("Id", StringUtils.orDefault(resultBag.get("ggl:Id"), ""));
      resultBag.set("Title", StringUtils.orDefault(resultBag.get("ggl:Title"), ""));
      resultBag.set("ACLLink", StringUtils.orDefault(resultBag.get("ggl:acllink"), ""));
      resultBag.set("DocumentType", StringUtils.orDefault(resultBag.get("ggl:kind"), ""));
      resultBag.set("PDFlink", StringUtils.orDefault(resultBag.get("ggl:pdflink"), ""));
      resultBag.set("Success", StringUtils.orDefault(resultBag.get("ggl:success"), ""));
      resultBag.set("Weblink", StringUtils.orDefault(resultBag.get("ggl:weblink"), ""));
      resultBag.set("SpreadsheetID", StringUtils.orDefault(resultBag.get("ggl:id"), ""));
      // Besides the copied keys, ggl:label and the rss link, quid and title keys are dropped
      // without being copied.
      resultBag.remove("ggl:Id");
      resultBag.remove("ggl:Title");
      resultBag.remove("ggl:acllink");
      resultBag.remove("ggl:kind");
      resultBag.remove("ggl:pdflink");
      resultBag.remove("ggl:success");
      resultBag.remove("ggl:weblink");
      resultBag.remove("ggl:label");
      resultBag.remove("rss:link");
      resultBag.remove("rss:quid");
      resultBag.remove("rss:title");
    }

    // The context is finished after every operation, including those whose results pass through
    // unrenamed.
    context.finish();
  }

  /**
   *   Override and implement this method to augment the result.
   *
   * @param result
   * @throws ConnectorException
   */
  protected void prepareResult(PropertyBag result) throws ConnectorException { }

  /**
   *   Override and implement this method to modify the request inputs.
   *
   * @param connectionProperties
   * @throws ConnectorException
   */
  protected void prepareRequest(PropertyBag connectionProperties) throws ConnectorException { }
}
