package JalnoTra;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "a=b;c=d" connection text; a value quoted with ' or " (a doubled quote stands for one) may
 * hold ';'. Keys are lower-cased, keys and values trimmed.
 */
public class ConnectionStringParser {
	private static final Pattern entry = Pattern.compile("\\s*([^=;]*?)\\s*(?:=\\s*('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[^;]*?)\\s*)?(?:;|$)");

	public static Hashtable<String, String> parse(String text) throws ConnectorException {
		Hashtable<String, String> result = new Hashtable<>();
		Matcher m = entry.matcher(text);
		for (int at = 0; at < text.length(); at = m.end()) {
			if (!m.region(at, text.length()).lookingAt() || m.group(2) == null && !m.group(1).isEmpty())
				throw new ConnectorException("ConnectionString", "The connection text is not valid at [" + text.substring(at).trim() + "].");
			String v = m.group(2);
			if (v != null && v.matches("(?s)'.*'|\".*\"")) {
				String q = v.substring(0, 1);
				v = v.substring(1, v.length() - 1).replace(q + q, q);
			}
			if (v != null)
				result.put(m.group(1).toLowerCase(), v);
		}
		return result;
	}
}
