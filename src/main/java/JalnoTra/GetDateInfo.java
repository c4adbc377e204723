/*
 * Describes a GETDATE() function. getInfo returns fixed metadata markup giving its title,
 * description, namespace and an output typed as datetime.
 */
package JalnoTra;

public class GetDateInfo
  extends FunctionBase
  implements FunctionInterface
{
  @Override
  public String getInfo()
  {
    return "<rsb:info title='GETDATE()' desc='Returns the current time stamp of the database system as a datetime value. This value is equal to CURRENT_TIMESTAMP and SYSDATETIME.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><output desc='Returns current time stamp of the database system.' xs:type='datetime'/></rsb:info>";
  }
}
