package JalnoTra;

/**
 * One select-list item: a column (name may be alias.column), a function call (function, args and
 * the key of its FormulaCell) or a constant; label is the result column's name.
 */
public class SourceColumn {
	public String name, label, formulaKey, function;
	public ColumnKind kind;
	public ConstantValue constant;
	public ExpressionList args;

	public SourceColumn(String name, ColumnKind kind) {
		this.name = name;
		this.kind = kind;
		label = name == null ? null : SqlCommand.bare(name);
	}
}
