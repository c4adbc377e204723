package JalnoTra;

/** The kind of a literal in SQL text; UnquotedStr is a bare word such as a column name. */
public enum ValueType {
	Str, UnquotedStr, Number, Bool, Null, Parameter
}
