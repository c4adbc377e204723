package JalnoTra;

import java.util.*;

/**
 * Where a table's columns come from: a sheet (the sys_tablecolumns script), a table script (its
 * rsb:info attrs) or a procedure script (its outputs).
 */
public class SchemaSource {
	public enum Type {
		SYS_SCRIPT_SCHEMA, SCRIPT_SCHEMA, PROCEDURE_SCHEMA
	}

	public final Type type;
	public final String script;
	private final List<PropertyBag> info;

	private SchemaSource(Type type, String script, List<PropertyBag> info) {
		this.type = type;
		this.script = script;
		this.info = info;
	}

	// A name ending in .rsb is a procedure, a name with its own .rsd a script table, any other
	// name a sheet, read through SYS_DATA.RSD.
	public static SchemaSource of(String table, PropertyBag connection) throws ConnectorException {
		boolean procedure = table.toLowerCase().endsWith(".rsb");
		String script = procedure ? table : table + ".rsd";
		List<PropertyBag> info = ScriptContext.scriptInfo(script, connection);
		if (info == null && procedure)
			throw new ConnectorException("SchemaSource", "The procedure [" + table + "] does not exist.");
		return info == null ? new SchemaSource(Type.SYS_SCRIPT_SCHEMA, "SYS_DATA.RSD", new ArrayList<>())
				: new SchemaSource(procedure ? Type.PROCEDURE_SCHEMA : Type.SCRIPT_SCHEMA, script, info);
	}

	List<PropertyBag> columns(String table) { return items(table, type == Type.PROCEDURE_SCHEMA ? "output" : "attr"); }

	// A script's named inputs, or a sheet's query settings: the list feed's and ShowFormula.
	List<PropertyBag> pseudoColumns(String table) {
		List<PropertyBag> list = items(table, "input");
		if (type == Type.SYS_SCRIPT_SCHEMA)
			for (String name : new String[] { "GSheetCriteria", "MaxResults", "Start", "OrderBy", "ShowFormula" })
				list.add(MetadataFactory.createColumn(table, name, list.size(), name.matches("MaxResults|Start") ? "int"
						: name.equals("ShowFormula") ? "boolean" : "string", false, false, "A query setting of the sheet."));
		return list;
	}

	private List<PropertyBag> items(String table, String kind) {
		List<PropertyBag> list = new ArrayList<>();
		for (PropertyBag b : info)
			if (kind.equalsIgnoreCase(b.getAt("kind", 0)) && !StringUtils.orDefault(b.getAt("name", 0), "*").equals("*"))
				list.add(MetadataFactory.createColumn(table, b.getAt("name", 0), list.size(),
						StringUtils.orDefault(b.getAt("xs:type", 0), "string"), StringUtils.toBoolean(b.getAt("key", 0), false),
						StringUtils.toBoolean(b.getAt("readonly", 0), false), StringUtils.orDefault(b.getAt("desc", 0), "")));
		return list;
	}
}
