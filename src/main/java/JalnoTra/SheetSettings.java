package JalnoTra;

import java.util.*;

/**
 * The query being described: its table, table aliases (table -> alias), further tables and
 * select-list items.
 */
public class SheetSettings {
	public String name;
	public Hashtable<String, String> aliases = new Hashtable<>();
	public List<SourceSetting> sources = new ArrayList<>();
	public List<SourceColumn> columns = new ArrayList<>();
}
