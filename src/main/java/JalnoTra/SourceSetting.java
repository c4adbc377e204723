package JalnoTra;

/** A further table a query reads from. */
public class SourceSetting {
	public String tableName;
}
