/*
 * Implements a date formatter that returns the day of the year, from 1 to 366, for the attribute
 * value. evaluate takes an optional input format from the first argument, parses the value through
 * StringUtils.parseDate, and turns the result into text. getInfo returns the XML description.
 */
package JalnoTra;

public class DayOfYearFunction extends FormatterBase implements FunctionInterface {

    public String getInfo() {
        return
                "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "([inputformat])]' "
                        + "desc='Returns the day of year for the date represented by the attribute value expressed as a value "
                        + "between 1 and 366.'>"
                        + "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />"
                        + "<input name='inputformat' desc='The input format specifier. Default is autodetected.'>"
                        + "<output desc='The number representation of the day of the year.' />"
                        + "</rsb:info>";
    }

    @Override
    public String evaluate(String inputValue, String inputArguments[]) throws ConnectorException {
        try {
            // A null format is passed on when no argument is given, which the description calls
            // autodetection.
            String informat = null;
            if (inputArguments != null && inputArguments.length > 0) {
                informat = inputArguments[0];
            }

            DateValue d = StringUtils.parseDate(inputValue, DateValue.now(), informat);
            return StringUtils.toText(d.dayOfYear());
        } catch (Exception ex) {
            throw new ConnectorException(StringUtils.nameOf(this),
                    StringUtils.errorMessage(ex));
        }
    }
}
