/*
 * Implements the CEILING script function. getInfo returns an XML description of its single numeric
 * input and integer output. evaluate parses the first argument as a double and returns its ceiling
 * as text.
 */
package JalnoTra;

public class CeilingFunction extends FunctionBase implements FunctionInterface {
  public String getInfo() {
    return
        "<rsb:info title='CEILING ( numeric_expression )' " +
            "desc='Returns the smallest integer greater than or equal to the specified numeric expression.'>" +
            "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
            "<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />" +
            "<output desc='The smallest integer greater than or equal to the specified numeric expression.' xs:type='int'/>" +
        "</rsb:info>";
  }

  @Override
  public String evaluate(String args[]) throws ConnectorException {

    double dblArgs[] = new double[1];

    // Only args[0] is read, so any further arguments are ignored. An empty array fails here,
    // before any parsing.
    if (args.length < 1) {
      throw ExceptionFactory.create("CEILING", "At least one parameter is required.", new Object[0]);
    }

    if ((!ArgumentParser.tryParseDouble(args[0], dblArgs))) {
      ArgumentParser.reportInvalidArgument("CEILING", args[0]);
    }

    // Appending an empty string turns the ceiling result into the text form callers receive.
    return ArgumentParser.ceiling(dblArgs[0]) + "";
  }
}
