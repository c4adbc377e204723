/*
 * Base for formatters that turn one attribute value plus parameters into a string; formatAll
 * checks that exactly one value is given and hands it to the subclass's format.
 */
package JalnoTra;

public abstract class AttributeFormatter
{
	public abstract String format(String attribute, String[] parameters) throws ConnectorException;
	
    public String formatAll(String[] attributes, String[] parameters) throws ConnectorException
    {
        // Every failure is caught and rethrown as a new ConnectorException named after this
        // formatter, with the message passed through StringUtils.errorMessage. This covers both
        // count checks below and any exception from format.
        try
        {
            if (attributes.length > 1)
            	throw new ConnectorException(StringUtils.nameOf(this),"This formatter accepts only single valued attributes.");
            else if (attributes.length < 1)
            	throw new ConnectorException(StringUtils.nameOf(this),"Attribute value is required.");
            
            return format(attributes[0], parameters);
        }
        catch (Exception e)
        {
        	throw new ConnectorException(StringUtils.nameOf(this), StringUtils.errorMessage(e));
        }
    }
}
