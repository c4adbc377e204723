/*
 * Holds the embedded script texts for each data provider and hands them out by name. A static
 * initializer builds one name-to-script table per provider, keyed by the upper-cased provider
 * name, and fills the Google Sheets table with table scripts (names ending .RSD) and operation
 * scripts (names ending .RSB). forProvider and getDefault are the only ways to get an instance;
 * each new catalog points at the shared table for a known provider, or keeps its own empty table
 * otherwise. getScript, hasScript and getScriptNames then read that table, upper-casing the
 * requested name so that lookups ignore case.
 */
package JalnoTra;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * No method of this class adds or removes entries after the static block has run, so every catalog
 * for the same provider sees the same scripts.
 */
public class RsbScriptCatalog {
	
	
	/**
	 * Maps an upper-cased provider name to that provider's table of upper-cased script names and
	 * script texts; it is filled once when the class is initialized and only read afterwards.
	 */
	private  static Hashtable<String, Hashtable<String,String>> providerScripts = new Hashtable<String, Hashtable<String,String>>();
	
	/**
	 * Starts as an empty table owned by this instance; forProvider replaces it with the shared
	 * provider table when the provider is known, so an unknown provider yields a catalog with no
	 * scripts instead of an error.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();
	
	static {
		
		// Runs once at class initialization, so every table is complete before any factory method
		// can read providerScripts.
		Hashtable<String, String> currentProvider = null;
		
		currentProvider = new Hashtable<String, String>();
		
		// The table is registered before it is filled; because the map holds the reference, the
		// puts below still land in the registered table. The key is upper-cased here to match the
		// upper-casing in forProvider, so "GoogleSheets" is stored as "GOOGLESHEETS".
		providerScripts.put("GoogleSheets".toUpperCase(), currentProvider);
		
		// Script names are stored in upper case because getScript upper-cases its argument before
		// the lookup, so a key containing lower-case letters could never be found. This table
		// script declares read-only columns with Id as key and, for GET, sets operation to the
		// spreadsheet-listing value before calling the core op and pushing each result item.
		currentProvider.put("SPREADSHEETS.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"Spreadsheets\" description=\"Returns a list of a user's spreadsheets and their relevant information.\">" + 
                "    <!-- Column definitions -->" + 
                "    <attr name=\"Id\"          xs:type=\"string\" readonly=\"true\" key=\"true\"      desc=\"The assigned Id of the spreadsheet.\" />" + 
                "    <attr name=\"Name\"        xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"The name of this spreadsheet.\"/>" + 
                "    <attr name=\"FeedLink\"    xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"The feed link of the spreadsheet.\"/>" + 
                "    <attr name=\"AuthorName\"  xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"The name of the author of this spreadsheet.\"/>" + 
                "    <attr name=\"AuthorEmail\" xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"The email of the author of this spreadsheet.\"/>" + 
                "    <attr name=\"Updated\"     xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"The last updated date and time of this spreadsheet.\"/>" + 
                "    <attr name=\"Weblink\"     xs:type=\"string\" readonly=\"true\" required=\"true\" desc=\"Link to the spreadsheet.\"/>" + 
                " " + 
                "   </rsb:info>" + 
                "    <!-- Operation definitions -->" + 
                "  <rsb:script method=\"GET\">" + 
                "    <rsb:set attr=\"operation\" value=\"googleSheetListSpreadsheets\" />" + 
                "    <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
                "      <rsb:push item=\"toout\"/>" + 
                "    </rsb:call>" + 
                "  </rsb:script>" + 
                "  </rsb:script>");
		
		// Sets Operation to the same listing value as SPREADSHEETS.RSD and calls the core op, but
		// with no push element and no per-method section, unlike the listing script.
		currentProvider.put("SYS_CONNECT.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">" + 
                "  </rsb:info>" + 
                "    <rsb:set attr=\"Operation\" value=\"googleSheetListSpreadsheets\" />" + 
                "  <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\"/>" + 
                "    \t</rsb:script>");
		
		// Each of the four methods GET, MERGE, POST and DELETE sets action to its matching value
		// (Get, Merge, Post or Delete) and calls the same sys-data op, so the op tells the
		// requests apart by action alone. Alongside the required Table input, the wildcard input
		// declares inputs that vary by table.
		currentProvider.put("SYS_DATA.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"    <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified Google spreadsheet. Normally you do not use this table directly. It is used when you access data from custom lists.\">" + 
				"    <input name=\"*\"          desc=\"Input varies depending on the table.\" />" + 
				"    <input name=\"Table\"      desc=\"The name of the table.\" required=\"true\" />" + 
				"  </rsb:info>" + 
				"<!-- Operation definitions -->" + 
				"  <rsb:script method=\"GET\"> " + 
				"    <rsb:set attr=\"action\" value=\"Get\" />" + 
				"    <rsb:call op=\"googlesheetsadoSysData\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"    </rsb:call>" + 
				"  </rsb:script>" + 
				"  <rsb:script method=\"MERGE\">" + 
				"    <rsb:set attr=\"action\" value=\"Merge\" />" + 
				"    <rsb:call op=\"googlesheetsadoSysData\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"    </rsb:call>" + 
				"  </rsb:script>" + 
				"  <rsb:script method=\"POST\">" + 
				"    <rsb:set attr=\"action\" value=\"Post\" />" + 
				"    <rsb:call op=\"googlesheetsadoSysData\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"    </rsb:call>" + 
				"  </rsb:script>" + 
				"  <rsb:script method=\"DELETE\">" + 
				"    <rsb:set attr=\"action\" value=\"Delete\" />" + 
				"    <rsb:call op=\"googlesheetsadoSysData\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"    </rsb:call>" + 
				"  </rsb:script>" + 
				"</rsb:script>");
		
		// Declares the five attributes returned for each column and an optional TableName input;
		// unlike SYS_DATA.RSD it has no per-method section, and the call to the column-metadata op
		// sits directly in the script.
		currentProvider.put("SYS_TABLECOLUMNS.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">" + 
				"    <attr name=\"ColumnName\" desc=\"The name of the column.\" />" + 
				"    <attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" + 
				"    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" + 
				"    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" + 
				"    <attr name=\"Description\" desc=\"The description of the column.\" />" + 
				"    <input name=\"TableName\" desc=\"The name of the table to describe.\" />" + 
				"  </rsb:info>" + 
				"  <rsb:call op=\"googlesheetsadoSysTableColumns\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\"/>" + 
				"  </rsb:call>" + 
				"</rsb:script>");
		
		// Declares the attributes Id, SchemaName, CatalogName, Type and TableName for each item
		// pushed from the sys-tables op.
		currentProvider.put("SYS_TABLES.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"sys_tables\" description=\"Lists the name of all worksheets contained within all spreadsheets.\">" + 
				"  <attr name=\"Id\" />" + 
				"  <attr name=\"SchemaName\" />" + 
				"  <attr name=\"CatalogName\" />" + 
				"  <attr name=\"Type\" />" + 
				"  <attr name=\"TableName\" desc=\"The name of the table.\" />" + 
				"  </rsb:info>" + 
				"  <rsb:call op=\"googlesheetsadoSysTables\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\"/>" + 
				"  </rsb:call>" + 
				"</rsb:script>");
		
		currentProvider.put("SYS_VIEWS.RSD","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"sys_tables\" description=\"TODO\">" + 
				"    <input name=\"TableName\" desc=\"The name of the table to filter.\" />" + 
				"  </rsb:info>" + 
                "</rsb:script>");
		
		// The operation scripts from here on share one pattern: set Operation, plus any fixed
		// extra attribute, then call an op and push its output item by item. Here Worksheet is
		// required, while NumColumns and NumRows default to 10 when the caller leaves them out.
		currentProvider.put("ADDWORKSHEET.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Add Worksheet\" description=\"Add a worksheet to an existing Google spreadsheet.\">" + 
				"\t    <input  name=\"Worksheet\"  desc=\"The name for the newly created worksheet.\" required=\"true\"/>" + 
				"    <input  name=\"NumColumns\" desc=\"Indicates the number of columns to be created in the worksheet.\" default=\"10\"/>" + 
				"    <input  name=\"NumRows\"    desc=\"Indicates the number of rows to be created in the worksheet.\"    default=\"10\"/>    " + 
				"    <output name=\"Success\" desc=\"This value shows whether the operation was successful or not.\" /> " + 
				"\t  </rsb:info>   " + 
				"\t<rsb:set attr=\"Operation\" value=\"googleSheetAddWorksheet\" />" + 
				"    <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"   \t</rsb:call>" + 
				"\t</rsb:script>");
		
		// Declares User, Password and Service as required inputs and sets Operation to the auth
		// value before calling the core op, which returns AuthToken.
		currentProvider.put("AUTHENTICATE.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"\t<rsb:info title=\"Authenticate\" description=\"Authenticate to the Google Spreadsheets service.\">" + 
				"\t\t<input name=\"User\" description=\"The username used to authenticate with Google.\" required=true /> " + 
				"\t\t<input name=\"Password\" description=\"The password used to authenticate with Google.\" required=true /> " + 
				"\t\t<input name=\"Service\" description=\"The service identifier to authenticate with (e.g., Blogger, Calendar, Docs, or Spreadsheets).\" required=true /> " + 
				"\t\t" + 
				"\t\t<output name=\"AuthToken\" desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\"/> " + 
				"\t</rsb:info>" + 
				"\t<rsb:set attr=\"Operation\" value=\"googleAuth\" />" +
				"  <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\" />" + 
				"  </rsb:call>"+
				"</rsb:script>");
		
		// Fixes the type attribute to Spreadsheet, which callers do not supply, alongside the
		// document-create Operation; Name is required and FolderName is optional.
		currentProvider.put("CREATESPREADSHEET.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Create Spreadsheet\" description=\"Allows you to create a new spreadsheet in you Google Documents.\">" + 
				"\t    <input name=\"Name\"       desc=\"Name assigned to the new document on Google.\" required=\"true\" />" + 
				"    <input name=\"FolderName\" desc=\"Name of the folder where the document is to be located.\" />" + 
				"    <output name=\"Success\"   desc=\"Indication that the operation was successfully completed.\"  />" + 
				"    <output name=\"Id\"        desc=\"The Id assigned to the document.\" />" + 
				"    <output name=\"Title\"     desc=\"The title for the document.\" />" + 
				"    <output name=\"Kind\"      desc=\"The type of document (document, spreadsheet, presentation, or pdf).\" />" + 
				"    <output name=\"Label\"     desc=\"Label associated with the document (e.g., starred).\" />" + 
				"    <output name=\"ACLLink\"   desc=\"Link to the document&apos;s ACL feed.\" />" + 
				"    <output name=\"PDFLink\"   desc=\"Link to the PDF version of the file.\" />" + 
				"    <output name=\"WebLink\"   desc=\"The URL that represents a Web link to this document.\" />" + 
				"\t  </rsb:info>" + 
				"\t  <rsb:set attr=\"type\" value=\"Spreadsheet\" />" + 
				"  <rsb:set attr=\"Operation\" value=\"googleDocsCreate\" />" + 
				"  <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\"/>" + 
				"  </rsb:call>" + 
				"\t</rsb:script>");
		
		// The check block copies DocumentType into format when that input is present and otherwise
		// sets format to PDF, so a call with DocumentType CSV gets format CSV and a call without
		// it gets PDF. Sheet defaults to 0 and is read as a 0-based index.
		currentProvider.put("DOWNLOADDOCUMENT.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"\t<rsb:info title=\"Download Document\" description=\"Google Docs: Download a document in a specific format.\">" + 
				"\t\t\t<input name=\"ID\" description=\"The Id  of the document to be downloaded. This value is returned from the Docs table or the UploadDocuments stored procedure.  Providing this instead of 'Name' saves on traffic to the Google server.\" /> " + 
				"\t\t<input name=\"Title\" description=\"The name of the document. Required if Id is not specified.\" /> " + 
				"\t\t<input name=\"DocumentType\" description=\"The type of the downloaded file.  Values include: CSV, DOC, HTML, ODS, ODT, PDF, PPT, RTF, PNG, SWF, TSV, TXT, XLS, and ZIP.  Defaults to PDF.\" default=\"PDF\" /> " + 
				"\t\t<input name=\"PDFLink\" description=\"Specify this value only if downloading a PDF document.\" /> " + 
				"\t\t<input name=\"LocalFile\" description=\"The path where the downloaded file will be stored.\" /> " + 
				"\t\t<input name=\"Sheet\" description=\"The # of the sheet to be downloaded. This is required when exporting a spreadsheet in either CSV or TSV format. This is a 0-based index.\" default=\"0\" /> " + 
				"\t\t" + 
				"\t\t<output name=\"Format\" desc=\"The format of the downloaded file.\"/> " + 
				"\t\t<output name=\"LocalFile\" desc=\"The path where the downloaded file is stored.\"/> " + 
				"\t\t<output name=\"Size\" desc=\"The size of the downloaded document.\" xs:type=long/> " + 
				"\t\t<output name=\"Success\" desc=\"Indication that the operation was successfully completed.\"/> " + 
				"\t\t</rsb:info>" + 
				"    <rsb:check attr='_input.DocumentType'>" + 
                "    <rsb:set attr='format' value='[_input.DocumentType]' />" + 
                "    <rsb:else>" + 
                "      <rsb:set attr='format' value='PDF' />" + 
                "    </rsb:else>" + 
                "  </rsb:check>" + 
				"\t\t<rsb:set attr=\"Operation\" value=\"googleDocsExport\" />" + 
				"  <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\"/>" + 
				"\t</rsb:call>" + 
				"\t</rsb:script>");
		
		// Sets grant_type to CODE and Operation to googleAuth, then calls the OAuth op;
		// AUTHENTICATE.RSB uses the same Operation value but calls the core op instead. AuthMode
		// defaults to WEB, and Verifier is described as the code Google returns once the user has
		// granted permissions.
		currentProvider.put("GETOAUTHACCESSTOKEN.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Get OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">" + 
				"    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=true/>" + 
				"    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permissions have been granted for the app to connect.  WEB AuthMode only.\" />" + 
				"    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://spreadsheets.google.com/feeds https://docs.google.com/feeds\" required=true/>" + 
				"    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />" + 
				"    <input name=\"ApprovalPrompt\" desc=\"Indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If the value is FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=true/>" + 
				"    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=true />" + 
				"    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" + 
				"    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" + 
				"    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" + 
				"    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" + 
				"      </rsb:info>" + 
				"  <rsb:set attr=\"grant_type\" value=\"CODE\" />" + 
				"  <rsb:set attr=\"Operation\" value=\"googleAuth\" />" + 
				"  <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\" />" + 
				"  </rsb:call>" + 
				"\t</rsb:script>");
		
		
		// Sets response_type to CODE and Operation to the authorization-URL value before calling
		// the OAuth op. The URL it returns is where the user completes authentication, which is
		// how the Verifier taken by GETOAUTHACCESSTOKEN.RSB is obtained.
		currentProvider.put("GETOAUTHAUTHORIZATIONURL.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Get OAuth Authorization URL\" description=\"Obtains the OAuth authorization URL for authentication with various Google services.\">" + 
				"      <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://docs.google.com/feeds/ https://spreadsheets.google.com/feeds\" required=true/>" + 
				"    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />" + 
				"    <input name=\"ApprovalPrompt\" desc=\"Indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If the value is FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=true/>" + 
				"    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=true />" + 
				"    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" + 
				"    <output name=\"URL\"           desc='The URL to complete user authentication.'/>" + 
				"      </rsb:info>" + 
				"  <rsb:set attr=\"response_type\" value=\"CODE\" />" + 
				"  <rsb:set attr=\"Operation\" value=\"googleGetUserAuthorizationURL\" />" + 
				"  <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\" />" + 
				"  </rsb:call>" + 
				"\t</rsb:script>");
		
		// Calls the same OAuth op with the same Operation value as GETOAUTHACCESSTOKEN.RSB, but
		// sets grant_type to REFRESH and requires OAuthRefreshToken as its only input.
		currentProvider.put("REFRESHOAUTHACCESSTOKEN.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Refresh OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">" + 
				"    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required=true />" + 
				"    <output name=\"OAuthAuthToken\"    desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" + 
				"    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" + 
				"    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" + 
				"  </rsb:info>" + 
				"  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />" + 
				"  <rsb:set attr=\"Operation\" value=\"googleAuth\" />" + 
				"  <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\" />" + 
				"  </rsb:call>" + 
				"\t</rsb:script>");
		
		// Both OldName and NewName are required, and the core op is called with the rename
		// Operation value.
		currentProvider.put("RENAMEWORKSHEET.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"  <rsb:info title=\"Rename Worksheet\" description=\"Rename a worksheet in an existing Google spreadsheet.\">" + 
				"\t    <input  name=\"OldName\"    desc=\"The old name of the worksheet.\" required=\"true\"/>" + 
				"    <input  name=\"NewName\"    desc=\"The new name for the worksheet.\" required=\"true\"/>    " + 
				"    <output name=\"Success\" desc=\"Whether the operation was successful or not.\" /> " + 
				"\t  </rsb:info>   " + 
				"\t<rsb:set attr=\"Operation\" value=\"googleSheetRenameWorksheet\" />" + 
				"    <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"      <rsb:push item=\"toout\"/>" + 
				"   \t</rsb:call>" + 
				"\t</rsb:script>");
		
		// Data and LocalFile are both optional; the Data description says it overrides LocalFile,
		// and Title and DocumentType fall back to the file name and extension when omitted. Among
		// the outputs, SpreadsheetID is described as the Id used by the spreadsheet operations.
		currentProvider.put("UPLOADDOCUMENT.RSB","<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" + 
				"\t<rsb:info title=\"Upload Document\" description=\"Google Docs: Uploads a document to Google Docs.\">" + 
				"\t\t\t<input name=\"Data\"         desc=\"The data to upload, overrides the LocalFile parameter.\" /> " + 
				"\t\t<input name=\"LocalFile\"    desc=\"Path to the local file to upload.\" /> " + 
				"\t\t<input name=\"Title\"        desc=\"Title of the new document on Google. If not specified, the name of the local file will be used.\" /> " + 
				"\t\t<input name=\"DocumentType\" desc=\"Type of document (CSV, DOC, DOCX, HTM, HTML, ODS, ODT, PDF, PPS, PPT, RTF, SXW, TAB, TSV, TXT, XLS, or XLSX). If not specified, the file extension is used.\" /> " + 
				"    <input name=\"FolderId\"     desc=\"The Id of the folder to  upload the document to.\" /> " + 
				"    <input name=\"FolderName\"   desc=\"The name of the folder to upload the document to.\" /> " + 
				"\t\t" + 
				"\t\t<output name=\"ID\"            desc=\"The identifier of the entry.\"/> " + 
				"\t\t<output name=\"Title\"         desc=\"The title of the entry.\"/> " + 
				"\t\t<output name=\"ACLlink\"       desc=\"Link to the document's ACL feed.\"/> " + 
				"\t\t<output name=\"DocumentType\"  desc=\"The type of document (document, spreadsheet, presentation, pdf).\"/> " + 
				"\t\t<output name=\"PDFlink\"       desc=\"Link to the PDF version of the file.\"/> " + 
				"\t\t<output name=\"Success\"       desc=\"Indication that the operation was successfully completed.\"/>" + 
				"\t\t<output name=\"Weblink\"       desc=\"The URL that represents a Web link to this document.\"/> " + 
				"\t\t<output name=\"SpreadsheetID\" desc=\"The spreadsheet identifier. This is the same as the Id in the Spreadsheets view and is used in all Spreadsheet stored procedures.\"/> " + 
				"\t\t\t</rsb:info>" + 
				"\t\t<rsb:set attr=\"Operation\" value=\"googleDocsUpload\" />" + 
				"  <rsb:call op=\"googlesheetsadoGoogleSheetsAdoCore\" out=\"toout\" ignoreprefix=\"ggl\">" + 
				"    <rsb:push item=\"toout\"/>" + 
				"\t</rsb:call>" + 
				"\t</rsb:script>");
		
		
	}
	
	/**
	 * Private, so instances come only from forProvider or getDefault, which set the scripts field
	 * to the right table.
	 */
	private RsbScriptCatalog() {
	}
	
	/**
	 * Returns null for a null or empty name and for a name not in the table; otherwise matching
	 * ignores case, e.g. "sys_tables.rsd" is upper-cased to "SYS_TABLES.RSD" and finds that
	 * script.
	 */
	public String getScript(String scriptName) {
		String returnValue = null;
		
		// The null check runs before any table access, which keeps a null key away from Hashtable,
		// since Hashtable throws on a null key.
		if (scriptName != null && scriptName.length() > 0) {
			scriptName = scriptName.toUpperCase();
			
			if (scripts.containsKey(scriptName)) {
				returnValue = scripts.get(scriptName);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * True exactly when getScript finds a script, so it shares the case-insensitive matching and
	 * returns false for null or empty names.
	 */
	public boolean hasScript(String scriptName) {
		return getScript(scriptName) != null;
	}

	/**
	 * Returns the stored names in upper case, in whatever order Hashtable's key enumeration gives,
	 * which need not match insertion order; a catalog for an unknown provider gives an empty
	 * array.
	 */
	public String[] getScriptNames() {
		Enumeration<String> e = scripts.keys();
		// The array is sized before enumerating; the sizes agree because nothing changes the
		// tables after class initialization.
		String[] result = new String[scripts.size()];
		
		int i = 0;
		while (e.hasMoreElements()) {
			result[i++] = e.nextElement();
		}
		
		return result;
	}
	
	/**
	 * Shortcut for "GoogleSheets", the one provider the static block registers.
	 */
	public static RsbScriptCatalog getDefault() throws ConnectorException {
		return RsbScriptCatalog.forProvider("GoogleSheets");
	}	
	
	/**
	 * Upper-cases the name so that "googlesheets" and "GoogleSheets" both match the GOOGLESHEETS
	 * key; a null name throws NullPointerException from toUpperCase. Each call returns a fresh
	 * catalog, but for a known provider its scripts field refers to the shared static table
	 * itself, so all such catalogs see the same entries.
	 */
	public static RsbScriptCatalog forProvider(String providerName) throws ConnectorException {
		providerName = providerName.toUpperCase();

		RsbScriptCatalog catalog = new RsbScriptCatalog();
		
		// An unknown provider is not an error: the catalog keeps the empty table it was created
		// with, so every getScript returns null.
		if (providerScripts.containsKey(providerName)) {
			catalog.scripts = providerScripts.get(providerName);
			
		} 
		
		return catalog;		
	}
	
		
}
