package JalnoTra;

/** A literal of the SQL text: its text, whether it was quoted, and its kind. */
public class ConstantValue {
	public static final String nullLiteral = "NULL";
	public String value;
	public boolean quoted;
	public ValueType valueType;

	public ConstantValue(String value, ValueType valueType) { this(value, valueType == ValueType.Str, valueType); }

	public ConstantValue(String value, boolean quoted, ValueType valueType) {
		this.value = value;
		this.quoted = quoted;
		this.valueType = valueType;
	}

	public boolean isNullValue() { return valueType == ValueType.Null; }
}
