package JalnoTra;

/** SELECT * over a script table or a procedure's result: every column the script declares. */
public class ReadOnlySource extends SheetSettings {
}
