/*
 * Implements REPLICATE, which repeats a string a given number of times, and returns its
 * self-description from getInfo.
 */
package JalnoTra;

public class ReplicateFunction extends FunctionBase implements FunctionInterface
{

  public String getInfo()
  {
    return "<rsb:info title='REPLICATE ( string_expression ,integer_expression ) ' desc='Repeats the string value the specified number of times.'><ns prefix=SqlString         name=http://www.belvomex.com/formatters/string /><input name='string_expression' desc='The string to replicate.' req='true' /><input name='integer_expression' desc='The repeat count.' req='true' /><output desc='The replicated string.'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] funcParams) throws ConnectorException
  {
    if (funcParams.length != 2)
    {
      throw ExceptionFactory.create(StringUtils.nameOf(this),
          "You must set two parameters.", new Object[] {});
    }

    // A null string returns an empty string before the count is parsed, so even an invalid count
    // causes no error in that case.
    if (funcParams[0] == null)
      return "";

    int count;
    try
    {
      // parseInt accepts a leading sign, so '-2' passes here and is handled by the check below.
      count = Integer.parseInt(funcParams[1]);
    }
    catch (Exception e)
    {
      throw ExceptionFactory.create("replicate",
          "You must provide a positive number for the repeat count.", new Object[] {});
    }

    // A count of zero or less returns null rather than an empty string. For example, ('ab', '3')
    // gives 'ababab', while ('ab', '0') gives null.
    if (count < 1)
    {

      return null;
    }
    StringBuffer buf = new StringBuffer();
    String val = funcParams[0];
    for (; count > 0; count--)
      buf.append(val);
    return buf.toString();
  }

}
