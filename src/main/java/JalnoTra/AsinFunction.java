/*
 * Implements the ASIN script function: getInfo returns markup describing the function, and
 * evaluate checks for exactly one argument, parses it as a double and returns Math.asin of it as a
 * string.
 */
package JalnoTra;

public class AsinFunction extends FunctionBase implements FunctionInterface  {

	public String getInfo() {
        return			
			"<rsb:info title='ASIN ( float_expression )' " +
			"desc='Returns the arc sine, the angle in radians whose sine is the specified float expression.'>" +
            "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
			"<input name='float_expression' desc='The float expression that specifies the sine of the angle to be returned. Values outside the range from -1 to 1 return null.' required='true' />" + 
			"<output desc='The angle in radians.' xs:type='double'/>" + 
			"</rsb:info>";
	}
	
    @Override
    public String evaluate(String[] args) throws ConnectorException {

        String methodName = "ASIN";
        if (args.length != 1)
        	throw ExceptionFactory.create(methodName, "You must set one parameter.", new Object[0]);
        
        // One-element array used as an out parameter that tryParseDouble fills when parsing
        // succeeds.
        double[] nums = new double[1];
	    if(!ArgumentParser.tryParseDouble(args[0], nums))
	    	ArgumentParser.reportInvalidArgument(methodName, args[0]);
        
        // Concatenating with an empty string turns the double into its decimal text, e.g. argument
        // "1" gives "1.5707963267948966".
        return "" + Math.asin(nums[0]);
    }

}
