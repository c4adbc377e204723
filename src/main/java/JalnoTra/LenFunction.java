/*
 * Implements LEN(string_expression) by checking that exactly one argument is given and delegating
 * to a shared StringFunctions instance with an empty option list.
 */
package JalnoTra;

public class LenFunction extends FunctionBase implements FunctionInterface{
	  /**
	   * A single static helper is shared by all instances.
	   */
	  private final static StringFunctions helper = new StringFunctions();

	  public String getInfo()
	  {
	    return
	      "<rsb:info " +
	        "title='LEN(string_expression)' " +
	        "desc='Returns the number of characters of the specified string expression.'>" +

	        "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +

	        "<input name='string_expression' desc='The string expression.' req='true'/>" +

	        "<output desc='The number of characters of the specified string expression.' xs:type='int'/>" +
	      "</rsb:info>";

	  }

	  @Override
	  public String evaluate(String args[]) throws ConnectorException
	  {
	    // Any count other than one is an error named after this class.
	    if (args.length != 1)
	      throw ExceptionFactory.create(StringUtils.nameOf(this),"You must set one parameter.", new Object[0]);

	    return helper.len(args[0], new String[0]);
	  }
	  
}
