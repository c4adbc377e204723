package JalnoTra;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A column and the type its sample values show: int, double, currency, datetime, bool, or string
 * when they agree on none ("unknown" until a value is seen). Columns are equal by name.
 */
public class ColumnType {
  private final String name;
  private String type = "unknown";

  public ColumnType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  /** Widens the type by one sample value: int and double give double, numbers and currency give currency, else string. */
  public void detect(String value, String culture) {
    if (StringUtils.isBlank(value))
      return;
    String found = typeOf(value.trim(), StringUtils.isBlank(culture) ? Locale.US : Locale.forLanguageTag(culture.trim()));
    if (type.equals("unknown") || type.equals(found))
      type = found;
    else if (isNumber(type) && isNumber(found))
      type = type.equals("currency") || found.equals("currency") ? "currency" : "double";
    else
      type = "string";
  }

  private static boolean isNumber(String t) {
    return t.equals("int") || t.equals("double") || t.equals("currency");
  }

  static String typeOf(String v, Locale locale) {
    StringBuilder digits = new StringBuilder();
    for (char c : v.toCharArray())
      if (Character.getType(c) != Character.CURRENCY_SYMBOL)
        digits.append(c);
    Number n = parse(digits.toString().trim(), locale);
    if (n != null)
      return digits.length() < v.length() ? "currency" : n instanceof Long && v.indexOf(java.text.DecimalFormatSymbols.getInstance(locale).getDecimalSeparator()) < 0 ? "int" : "double";
    try {
      StringUtils.parseDate(v, null, null);
      return "datetime";
    } catch (Exception e) {
      // not a date
    }
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false") ? "bool" : "string";
  }

  // a number written the culture's way, using the whole text
  private static Number parse(String v, Locale locale) {
    ParsePosition pos = new ParsePosition(0);
    Number n = NumberFormat.getNumberInstance(locale).parse(v.startsWith("+") ? v.substring(1) : v, pos);
    return v.isEmpty() || pos.getIndex() != (v.startsWith("+") ? v.length() - 1 : v.length()) ? null : n;
  }

  public boolean equals(Object o) {
    return o instanceof ColumnType && name.equalsIgnoreCase(((ColumnType) o).name);
  }

  public int hashCode() {
    return name.toLowerCase().hashCode();
  }
}
