/*
 * Runs a Google Desktop search on the local machine. It finds the search URL by running reg query
 * against the current user's registry, with the process output read on a helper thread. It then
 * appends the encoded search terms, the result count and a zero-based start offset, and fetches
 * XML over HTTP. Each result element becomes one output entry holding its fields, the total hit
 * count and a converted time. describe returns the declaration of inputs and outputs.
 */
package JalnoTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class GoogleDesktopSearch extends ProcedureBase implements Procedure
{

	static String searchEngineName = "searchweb";
	private static final String QUERY_PREFIX = "reg query ";
	private static final String REG_TYPE_MARKER = "REG_SZ";

	/**
	 * reg query prints the value name, its type REG_SZ and then the data on one line, which
	 * readSearchUrl relies on to find the URL.
	 */
	private static final String SEARCH_URL_QUERY = QUERY_PREFIX
			+ "\"HKCU\\Software\\Google\\Google Desktop\\API\" /v search_url";

	public void execute(ProcedureContext context) throws ConnectorException
	{

		// When StringUtils reports Google App Engine, the procedure is refused before any process
		// or HTTP call is made.
		if(StringUtils.isGoogleAppEngine())
           throw new OperationFailedException("Ops! This operation doesn't work in GAE platform.");
		
		HttpHelper httpclient = new HttpHelper(context);
		XPathReader results = null;
		String xml;

		// Stores the context in the inherited field.
		this.context = context;

		// start is one-based with a default of 1 and is sent zero-based: start=1 sends 0 and
		// start=11 sends 10. A non-numeric value falls back to 1 and sends 0.
		int begin  = StringUtils.toInt(context.getValue("start"),1)-1;

		// Null means the registry value was not found or the query failed.
		String url = readSearchUrl();
		if (url == null || url.equals(""))
			throw new OperationFailedException(
					"Search using Google Desktop. Google Desktop must be installed on the same machine as BelvoMex.");
		
		// The registry URL is joined directly to the encoded search terms, so it must already end
		// where that parameter's value begins. maxresults is sent as given, for example LARGE.
		xml = httpclient.get(url + StringUtils.encodeParam(context.getValue("search")) + "&format=xml&num="
				+ StringUtils.encodeParam(context.getValue("maxresults")) + "&start=" + begin);
		String totalHits = null;
		try
		{
			// If the response cannot be read as XML, non-empty response text becomes the error
			// message; otherwise the parser's exception is wrapped.
			results = new XPathReader(context, xml);
		} catch (ConnectorException ce)
		{
			if (!StringUtils.isNullOrEmpty(xml))
				throw new OperationFailedException(xml);
            throw new OperationFailedException(ce);
		}

		// XPath positions start at 1, which is why the loop runs from 1 to the count.
		int numResults = results.count("/results/result");

		// totalHits comes from the count attribute on the root element and is repeated on every
		// row.
		totalHits = results.getValue("/results", "count");
		for (int i = 1; i <= numResults; i++)
		{

			context.addOutput("category", results.getValue("/results/result[" + i + "]/category", null));
			context.addOutput("cacheurl", results.getValue("/results/result[" + i + "]/cache_url", null));
			context.addOutput("folder", results.getValue("/results/result[" + i + "]/folder", null));
			context.addOutput("from", results.getValue("/results/result[" + i + "]/from", null));
			context.addOutput("icon", results.getValue("/results/result[" + i + "]/icon", null));
			context.addOutput("snippet", results.getValue("/results/result[" + i + "]/snippet", null));
			context.addOutput("totalhits", totalHits);
			context.addOutput("thumbnail", results.getValue("/results/result[" + i + "]/thumbnail", null));
			context.addOutput("time", formatTime(results.getValue("/results/result[" + i + "]/time", null)));
			context.addOutput("title", results.getValue("/results/result[" + i + "]/title", null));
			context.addOutput("url", results.getValue("/results/result[" + i + "]/url", null));
			// The wildcard step selects the i-th child of results whatever its element name, not
			// only the i-th result element.
			context.addOutput("flags", results.getValue("/results/*[" + i + "]/flags", null));

			// After the fields above are added, each result is emitted through pushEntry with its
			// title and snippet.
			context.pushEntry(results.getValue("/results/result[" + i + "]/title", null), results
					.getValue("/results/result[" + i + "]/snippet", null));
		}

	}

	/**
	 * NAMESPACE_DECL and commonInfoDecl are inserted straight after the opening info element,
	 * ahead of the input and output declarations.
	 */
	public String describe()
	{

		StringBuffer description = new StringBuffer();

		description
				.append("<rsb:info desc='Search using Google Desktop. Google Desktop must be installed on the same machine as BelvoMex.'>");

		description.append(NAMESPACE_DECL);
		description.append(Constants.commonInfoDecl);
		description
				.append("<input name=search              desc='The search terms.' required=true />");
		description
				.append("<input name=maxresults          desc='The size of the results returned. "
						+ " SMALL contains 4 results, LARGE contains 8 results.' required=true "
						+ "values='LARGE,SMALL' default='LARGE' />");
		description
				.append("<input name=start               desc='The start index of the search results to return.' "
						+ " default='1' />");
		description
				.append("<output name=category   desc='The result&apos;s type. (calendar, chat, contact, email, file,"
						+ " journal, note, task or web).' />");
		description
				.append("<output name=cacheurl   desc='Google Desktop URL of this results internal cache.' />");
		description
				.append("<output name=folder     desc='The name of the folder containing an email message.' />");
		description
				.append("<output name=from       desc='The name of either the person an email message was from,"
						+ " or the other party in an Instant Message chat.' />");
		description
				.append("<output name=icon       desc='A Google Desktop-relative URL to an icon representing this result"
						+ " or its type. This will either be one of the standard Google Desktop Search result type"
						+ " icons (envelope for email, Word icon for a Word file, etc.) or a favicon obtained from a"
						+ " website.' />");
		description
				.append("<output name=snippet    desc='A snippet from the result&apos;s content that"
						+ " contains at least one of the search terms.'/>");
		description
				.append("<output name=thumbnail  desc='A relative URL to the icon for this result at the Google Desktop"
						+ " webserver.' />");
		description
				.append("<output name=time       desc='The time value from the event that put this content into"
						+ " Google Desktop. Usually this will be the time the content was indexed by Google Desktop,"
						+ " but, for example, it could also be a file's last modified time. The format is per"
						+ " the Windows FILETIME structure; the number of 100-nanosecond intervals since January 1,"
						+ " 1601 represented as a 64-bit number.' />");
		description
				.append("<output name=title      desc='The result&apos;s title, which varies depending on its type."
						+ " For example, for a web page it&apos;s the page&apos;s title, for an email it&apos; the subject"
						+ " line.'  />");
		description
				.append("<output name=totalhits  desc='The total number of matches found for the search terms.'/>");
		description
				.append("<output name=url        desc='The result&apos;s URL. For files and web pages, this is"
						+ " the usual path to the result. For chats and email messages, Google Desktop generates"
						+ " a URL for the location where it has stored its cached copy.'  />");

		description.append("</rsb:info>");

		return description.toString();
	}

	// a Windows FILETIME (100-nanosecond intervals since 1601-01-01) as yyyy-MM-ddTHH:mm:ss UTC
	private static String formatTime(String fileTime)
	{
		// Null or blank input is returned unchanged; any other non-numeric text makes parseLong
		// throw NumberFormatException.
		if (StringUtils.isBlank(fileTime))
			return fileTime;
		// Dividing by 10000 turns 100-ns ticks into milliseconds, and subtracting 11644473600000
		// ms moves the count from the FILETIME epoch to the Java epoch. For example,
		// 116444736000000000 becomes 11644473600000 and then 0.
		return new DateValue(new java.util.Date(Long.parseLong(fileTime.trim()) / 10000 - 11644473600000L)).format("s");
	}

	// Windows registry access

	private static String readSearchUrl()
	{
		try
		{
			Process process = Runtime.getRuntime().exec(SEARCH_URL_QUERY);
			// stdout is drained on a separate thread so the child cannot stall on a full pipe
			// while waitFor blocks. stderr is not read.
			StreamCollector stdoutCollector = new StreamCollector(process.getInputStream());
			stdoutCollector.start();
			// We ignore the output to stderr.
			process.waitFor();
			// join ensures the collector has read all output before getText is called.
			stdoutCollector.join();

			String queryOut = stdoutCollector.getText();
			// The URL is the trimmed text after the first REG_SZ, so a line ending 'search_url
			// REG_SZ value' yields 'value'.
			int index = queryOut.indexOf(REG_TYPE_MARKER);
			if (index == -1)
			{
				return null; // Key is not in registry.
			}
			String url = queryOut.substring(index + REG_TYPE_MARKER.length());
			return url.trim();
		} catch (Exception e)
		{
			// Key is not in registry, return null below.
		}
		// Any exception, including an interrupted wait, also ends here, and execute reports a null
		// result as Google Desktop not being installed.
		return null;
	}

	/**
	 * Copies a stream into a string until end of stream. Each byte is written as the char with the
	 * same code (0 to 255), so multi-byte text is not decoded.
	 */
	static class StreamCollector extends Thread
	{
		private InputStream input;

		private StringWriter buffer;

		StreamCollector(InputStream input)
		{
			this.input = input;
			buffer = new StringWriter();
		}

		@Override
		public void run()
		{
			try
			{
				int c;
				while ((c = input.read()) != -1)
				{
					buffer.write(c);
				}
			} catch (IOException e)
			{
				// Ignore -- just finish reading the stream.
			}
		}

		/**
		 * The text is complete only after the thread finishes, which is why the caller joins
		 * first.
		 */
		String getText()
		{
			return buffer.toString();
		}
	}

}
