/*
 * Implements RIGHT(string, count), which returns the last count characters of the string.
 */
package JalnoTra;

public class RightFunction extends FunctionBase implements FunctionInterface{
	  public String getInfo()
	  {
	    return
	      "<rsb:info " +
	        "title='RIGHT ( character_expression , integer_expression )' " +
	        "desc='Returns the right part of the string with the specified number of characters.'>" +

	        "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +

	        "<input name='character_expression' desc='The character expression.' required='true' />" +
	        "<input name='integer_expression' desc='The positive integer that specifies how many characters of the character expression will be returned.' required='true' />" +

	        "<output desc='The substring.'/>" +
	      "</rsb:info>";

	  }

	  @Override
	  public String evaluate(String args[]) throws ConnectorException
	  {
	    if (args.length != 2)
	      throw ExceptionFactory.create("right","You must set two parameters.", new Object[0]);

	    String input = args[0];

	    // A null string yields null before the count is even parsed.
	    if(input == null)
	      return null;

	    int cnt = -1;

	    try
	    {
	      cnt = Integer.parseInt(args[1]);
	    }
	    catch (Exception e)
	    {
	      // a non-numeric count is rejected by the check below
	    }

	    // A count that does not parse stays at -1 and is rejected here; 0 is allowed and gives "".
	    if(cnt < 0)
	      throw ExceptionFactory.create("right","You must provide a positive number for the characters to count.", new Object[0]);

	    // For "abcdef" and 2 the start is max(0, 6-2) = 4, giving "ef"; a count of 10 clamps the
	    // start to 0 and returns the whole string.
	    return input.substring(Math.max(0,input.length() - cnt),input.length());
	  }

}
