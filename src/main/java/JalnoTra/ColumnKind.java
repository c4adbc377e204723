package JalnoTra;

/** What a select-list item is: a table column, a function call or a constant. */
public enum ColumnKind {
	Column, Formula, Constant
}
