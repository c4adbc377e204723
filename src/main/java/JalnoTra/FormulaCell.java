package JalnoTra;

import java.util.List;

/** A computed select-list column: its formula and the table columns it reads. */
public class FormulaCell {
	private final Formula formula;
	public final Range sourceRange;

	public FormulaCell(Formula formula, List<SourceColumn> sourceColumns) {
		this.formula = formula;
		sourceRange = new Range(sourceColumns);
	}

	public Formula getFormula() { return formula; }

	public static class Range {
		private final List<SourceColumn> columns;

		Range(List<SourceColumn> columns) { this.columns = columns; }

		public List<SourceColumn> getSourceColumns() { return columns; }
	}
}
