package JalnoTra;

/**
 * A column's description (ColumnName, SystemDataType, IsKey, IsReadOnly, ...) and the select-list
 * item it answers.
 */
public class TableColumn {
	public SourceColumn source;
	private final PropertyBag bag;

	public TableColumn(PropertyBag bag) { this.bag = bag; }

	public String getName() { return get("ColumnName"); }

	public boolean isUpdatable() { return !StringUtils.toBoolean(get("IsReadOnly"), false); }

	public TableColumn copy() {
		PropertyBag b = new PropertyBag();
		b.putAll(bag);
		TableColumn c = new TableColumn(b);
		c.source = source;
		return c;
	}

	String get(String name) { return bag.getAt(name, 0); }
}
