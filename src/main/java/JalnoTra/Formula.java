package JalnoTra;

/** What a computed column holds: its data type and the expression text. */
public class Formula {
	public String dataType;
	public String text;

	public Formula(String dataType, String text) {
		this.dataType = dataType;
		this.text = text;
	}
}
