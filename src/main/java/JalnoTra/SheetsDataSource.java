/*
 * Executes a parsed SqlCommand against the connection's client and turns what the script returns
 * into a VirtualResultSet or an update count. run fills the service bags and an input bag from the
 * command, runs the table's script or method through ScriptContext.runScript, then filters and
 * sorts the rows and hands them to describe. describe registers formula cells, builds column
 * metadata and projects each row onto the column labels. The command and parameter map are kept in
 * fields during run so that bind, describe and value can read them; resultSet and updateCount are
 * the outputs a subclass reads afterwards.
 */
package JalnoTra;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a statement: fills _query, _where, _update and the input, runs the table's script (a
 * sheet's SYS_DATA.RSD) or procedure, filters, orders and describes the rows.
 */
public class SheetsDataSource {
	/**
	 * Captures the type written after xs:type, with or without quotes, e.g. xs:type = 'xs:int'
	 * gives xs:int; without a match the column is typed string.
	 */
	private static final Pattern xsType = Pattern.compile("xs:type\\s*=\\s*['\"]?([\\w:]+)");
	protected final SheetsConnection connection;
	protected VirtualResultSet resultSet;
	/**
	 * -1 means there is no update count, the JDBC value for a result that is rows or nothing.
	 */
	protected int updateCount = -1;
	private SqlCommand cmd;
	private Map<Integer, Object> params;

	public SheetsDataSource(SheetsConnection connection) { this.connection = connection; }

	/**
	 * Keeps, in entry order, the ColumnName of each column entry whose IsKey reads as true,
	 * treating a missing or unreadable IsKey as false.
	 */
	public List<String> getKeyColumns(String table) throws SQLException {
		List<String> keys = new ArrayList<>();
		try {
			for (PropertyBag c : connection.client.fetchEntries(table))
				if (StringUtils.toBoolean(c.getAt("IsKey", 0), false))
					keys.add(c.getAt("ColumnName", 0));
			return keys;
		} catch (ConnectorException e) {
			throw new DriverSQLException(e.getMessage());
		}
	}

	public void releaseResources() {
		resultSet = null;
		updateCount = -1;
	}

	/**
	 * Client-side parse errors come back as DriverSQLException carrying only the message.
	 */
	static SqlCommand parse(String sql) throws SQLException {
		try {
			return SqlCommand.parse(sql);
		} catch (ConnectorException e) {
			throw new DriverSQLException(e.getMessage());
		}
	}

	// True when the statement gives rows (SELECT, EXEC).
	protected boolean run(SqlCommand cmd, Map<Integer, Object> params) throws SQLException {
		connection.check();
		// The previous result is cleared first, so a failure part way leaves neither stale rows
		// nor a stale count.
		releaseResources();
		this.cmd = cmd;
		this.params = params;
		try {
			// The script reads its context from this registry's bags; _connection receives every
			// client setting.
			ServiceRegistry services = connection.client.startStatement();
			PropertyBag settings = connection.client.settings(), input = new PropertyBag();
			services.getBag("_connection").putAll(settings);
			services.getBag("_query").set("Table", cmd.table);
			services.getBag("_query").set("SelectColumns", cmd.selectColumns());
			// Without a method the script is looked up under the table name plus .rsb, e.g. Sheet1
			// becomes Sheet1.rsb; with a method the name is used as is.
			String table = cmd.method() == null ? cmd.table + ".rsb" : cmd.table;
			SchemaSource source = SchemaSource.of(table, settings);
			boolean sheet = source.type == SchemaSource.Type.SYS_SCRIPT_SCHEMA;
			if (sheet)
				input.set("Table", cmd.table);
			// Held in lower case so that the test on each WHERE name below ignores case.
			Set<String> pseudo = new HashSet<>();
			for (PropertyBag p : source.pseudoColumns(table))
				pseudo.add(p.getAt("ColumnName", 0).toLowerCase());
			// Id and pseudo columns go to the script (a sheet's handler takes the list feed's from
			// _where), other criteria filter the rows.
			Map<String, String> filters = new LinkedHashMap<>();
			for (Map.Entry<String, ConstantValue> e : cmd.where.entrySet()) {
				String name = e.getKey(), v = bind(e.getValue());
				boolean isPseudo = pseudo.contains(name.toLowerCase());
				services.getBag("_where").set(name, v);
				// Every criterion is recorded in _where, but only Id and pseudo columns go into
				// the input; the rest filter the returned rows. E.g. WHERE Id = 5 AND Name = 'x'
				// passes Id to the script and filters on Name.
				if (name.equalsIgnoreCase("Id") || isPseudo)
					input.set(name, v);
				else
					filters.put(name, v);
			}
			for (Map.Entry<String, ConstantValue> e : cmd.values.entrySet()) {
				String v = bind(e.getValue());
				input.set(e.getKey(), v);
				// Values always reach the input; the _update bag gets them only when the command
				// has a method.
				if (cmd.method() != null)
					services.getBag("_update").set(e.getKey(), v);
			}
			List<PropertyBag> found = ScriptContext.runScript(source.script, cmd.method(), input, settings, services);
			// A method call other than SELECT counts the rows the script returned as the update
			// count, 0 when it returned null, and describes nothing.
			if (cmd.method() != null && !cmd.verb.equals("SELECT")) {
				updateCount = found == null ? 0 : found.size();
				return false;
			}
			List<PropertyBag> rows = new ArrayList<>();
			// A null list from the script is read as no rows.
			for (PropertyBag r : found == null ? rows : found)
				if (matches(r, filters))
					rows.add(r);
			// Each orderBy entry is {column, flag}: the first column where two rows differ
			// decides, and a true flag reverses it. List.sort is stable, so rows that tie keep
			// their filtered order.
			rows.sort((x, y) -> {
				for (Object[] o : cmd.orderBy) {
					int c = compare(x.getAt((String) o[0], 0), y.getAt((String) o[0], 0));
					if (c != 0)
						return (Boolean) o[1] ? -c : c;
				}
				return 0;
			});
			resultSet = describe(table, sheet, rows);
			return true;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new DriverSQLException(StringUtils.errorMessage(e));
		}
	}

	private VirtualResultSet describe(String table, boolean sheet, List<PropertyBag> rows) throws Exception {
		// Named columns get a plain SheetSettings; SELECT * gets ViewSource for a sheet and
		// ReadOnlySource for any other source.
		SheetSettings settings = !cmd.star ? new SheetSettings() : sheet ? new ViewSource() : new ReadOnlySource();
		settings.name = table;
		if (cmd.alias != null)
			settings.aliases.put(table, cmd.alias);
		for (SourceColumn c : cmd.columns) {
			if (c.kind == ColumnKind.Formula) {
				// typed by the function info's xs:type
				Matcher m = xsType.matcher(function(c.function).getInfo());
				String type = m.find() ? m.group(1) : "string";
				List<SourceColumn> refs = new ArrayList<>();
				// Only unquoted arguments are column references; quoted literals are not recorded
				// as references.
				for (int a = 0; a < c.args.size(); a++)
					if (c.args.get(a).valueType == ValueType.UnquotedStr)
						refs.add(new SourceColumn(c.args.get(a).value, ColumnKind.Column));
				// The key comes from the column's position before it is added, e.g. the third
				// column becomes formula2.
				c.formulaKey = "formula" + settings.columns.size();
				// A Formula is used when no column is referenced, a FormulaOptions otherwise.
				connection.client.putFormulaCell(c.formulaKey,
						new FormulaCell(refs.isEmpty() ? new Formula(type, c.name) : new FormulaOptions(type, c.name), refs));
			}
			settings.columns.add(c);
		}
		// The builder receives this connection, so the settings must be stored before it is
		// constructed.
		connection.settings = settings;
		List<TableColumn> columns = new TableMetadataBuilder(connection, connection.client).columns;
		if (cmd.method() == null) // a procedure's undeclared outputs follow its declared ones
			for (PropertyBag r : rows)
				for (String n : r.names())
					if (columns.stream().noneMatch(c -> c.getName().equalsIgnoreCase(n)))
						columns.add(new TableColumn(MetadataFactory.createColumn(table, n, columns.size(), "string", false, true, "")));
		MetadataTable metadata = new ColumnMetadataTable(SchemaNames.COLUMNS, settings);
		// Missing column facts fall back to defaults: string type, size 2000, scale 0, the queried
		// table and nullable.
		for (TableColumn c : columns) {
			Hashtable<String, Object> h = new Hashtable<>();
			String type = StringUtils.orDefault(c.get("SystemDataType"), "string");
			h.put("COLUMN_NAME", label(c));
			h.put("TYPE_NAME", type);
			h.put("DATA_TYPE", MetadataFactory.sqlType(type));
			h.put("COLUMN_SIZE", StringUtils.toInt(c.get("ColumnSize"), 2000));
			h.put("DECIMAL_DIGITS", StringUtils.toInt(c.get("NumericScale"), 0));
			h.put("TABLE_NAME", StringUtils.orDefault(c.get("TableName"), table));
			h.put("IsReadOnly", !c.isUpdatable());
			h.put("NULLABLE", StringUtils.toBoolean(c.get("IsNullable"), true) ? 1 : 0);
			metadata.columns.add(h);
		}
		List<PropertyBag> out = new ArrayList<>();
		// Each output row is keyed by column label; null values are left out rather than set.
		for (PropertyBag r : rows) {
			PropertyBag o = new PropertyBag();
			for (TableColumn c : columns) {
				String v = value(c, r);
				if (v != null)
					o.set(label(c), v);
			}
			out.add(o);
		}
		return new VirtualResultSet(out, metadata, settings);
	}

	private static String label(TableColumn c) {
		return StringUtils.normalizeName(c.source == null ? c.getName() : c.source.label);
	}

	/**
	 * Plain columns read the row by name and constants are bound; a function gets each unquoted
	 * argument as the row's value under its bare name and each other argument as a bound literal.
	 */
	private String value(TableColumn c, PropertyBag row) throws Exception {
		SourceColumn s = c.source;
		if (s == null || s.kind == ColumnKind.Column)
			return row.getAt(c.getName(), 0);
		if (s.kind == ColumnKind.Constant)
			return bind(s.constant);
		String[] args = new String[s.args.size()];
		for (int i = 0; i < args.length; i++) {
			ConstantValue a = s.args.get(i);
			args[i] = a.valueType == ValueType.UnquotedStr ? row.getAt(SqlCommand.bare(a.value), 0) : bind(a);
		}
		return function(s.function).format(args, new String[0]);
	}

	private static FunctionInterface function(String name) throws ConnectorException {
		FunctionInterface f = FunctionBase.lookup(name.toLowerCase());
		if (f == null)
			throw new ConnectorException("SQL", "The function [" + name + "] is not known.");
		return f;
	}

	private String bind(ConstantValue v) throws SQLException {
		// A value's 1-based position in cmd.params makes it parameter i, e.g. the second ? reads
		// key 2; no position means it is a literal. A BigDecimal is written in plain notation, so
		// 1E+3 becomes 1000.
		int i = cmd.params.indexOf(v) + 1;
		if (i == 0)
			return v.isNullValue() ? null : v.value;
		if (!params.containsKey(i))
			throw new DriverSQLException("No value was given for parameter " + i + ".");
		Object o = params.get(i);
		return o == null ? null : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
	}

	// Every criterion must equal the row's value; NULL equals nothing.
	private static boolean matches(PropertyBag row, Map<String, String> filters) {
		// Values go through compare, so a criterion of 5 also matches a row value of 5.0.
		for (Map.Entry<String, String> f : filters.entrySet())
			if (row.getAt(f.getKey(), 0) == null || f.getValue() == null || compare(row.getAt(f.getKey(), 0), f.getValue()) != 0)
				return false;
		return true;
	}

	// Numbers compare by value, other text as text; null sorts first.
	private static int compare(String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Only when both sides parse as doubles; if either fails both compare as text, e.g. 10
		// against abc uses string order.
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
