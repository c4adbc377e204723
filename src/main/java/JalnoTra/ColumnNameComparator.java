package JalnoTra;

import java.util.Comparator;

/**
 * Orders column names such as "ggl:B" by their column letters: A < B < ... < Z < AA.
 */
public class ColumnNameComparator implements Comparator<String> {
  public int compare(String a, String b) {
    a = a.substring(a.indexOf(':') + 1).toUpperCase();
    b = b.substring(b.indexOf(':') + 1).toUpperCase();
    return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
  }
}
