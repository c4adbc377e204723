/*
 * Parses an A1 range into start and end column letters and row numbers. The rows are mutable, so a
 * caller can change them before toA1String writes the range back.
 */
package JalnoTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A block of cells in A1 notation, such as "A1:C5" or "B3".
 */
public class CellRange {
  /**
   * Letters followed by optional digits, so a column-only cell such as B matches with an empty row
   * part.
   */
  private static final Pattern CELL = Pattern.compile("([A-Za-z]+)([0-9]*)");
  private final String startColumn, endColumn;
  private int startRow, endRow;

  public CellRange(String a1) throws ConnectorException {
    String[] parts = StringUtils.split(StringUtils.clean(a1), ":");
    Matcher start = CELL.matcher(parts.length > 0 ? parts[0] : "");
    // A single cell is its own end: "B3" gives B3:B3.
    Matcher end = CELL.matcher(parts.length > 1 ? parts[1] : parts.length > 0 ? parts[0] : "");
    if (parts.length > 2 || !start.matches() || !end.matches())
      throw new ConnectorException("CellRange", "The range [" + a1 + "] is not in A1 notation, such as A1:C5.");
    startColumn = start.group(1).toUpperCase();
    endColumn = end.group(1).toUpperCase();
    // A missing row becomes 0, which toA1String leaves out, so "A:C" comes back as A:C.
    startRow = StringUtils.toInt(start.group(2), 0);
    endRow = StringUtils.toInt(end.group(2), 0);
  }

  public int getStartRow() {
    return startRow;
  }

  public int getEndRow() {
    return endRow;
  }

  public void setStartRow(int row) {
    startRow = row;
  }

  public void setEndRow(int row) {
    endRow = row;
  }

  public String toA1String() {
    return startColumn + (startRow > 0 ? startRow : "") + ":" + endColumn + (endRow > 0 ? endRow : "");
  }

  /** The 0-based number of a column: A is 0, Z is 25, AA is 26. */
  public static int columnNumber(String column) {
    int n = 0;
    // Base 26 with digits 1 to 26: "AA" gives 1 * 26 + 1 = 27, and subtracting 1 gives 26.
    for (char c : column.trim().toUpperCase().toCharArray())
      n = n * 26 + (c - 'A' + 1);
    return n - 1;
  }
}
