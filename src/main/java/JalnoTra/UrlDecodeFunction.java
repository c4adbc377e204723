/*
 * Formatter that URL-decodes an attribute value through StringUtils.urlDecode; extra arguments are
 * ignored.
 */
package JalnoTra;

public class UrlDecodeFunction extends UrlFunctionBase implements	FunctionInterface {
	  public String getInfo()
	  {
	    return
	      "<rsb:info " +
	        "title='[rss:attr | urldecode()]' " +
	        "desc='Converts the attribute value to a URL-decoded string.'>" +

	        "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +

	        "<output desc='The result of URL decoding.'/>" +
	      "</rsb:info>";

	  }

	  @Override
	  public String evaluate(String value, String[] args) throws ConnectorException
	  {
	    return StringUtils.urlDecode(value);
	  }
}
