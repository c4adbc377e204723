package JalnoTra;

/** A formula over table columns; maxRows/maxColumns give the column size and scale when set. */
public class FormulaOptions extends Formula {
	public int maxRows;
	public int maxColumns = -1;

	public FormulaOptions(String dataType, String text) { super(dataType, text); }
}
