/*
 * Receives row data: a single cell value, or a full record.
 */
package JalnoTra;

public interface RowCallback 
{ 
	void setCell(int r, String c);
	
	void setRecord(int row, String colLetter, String id, int type, int cellXml, int total, String value, boolean removed);
}
