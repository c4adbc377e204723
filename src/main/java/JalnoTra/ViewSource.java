package JalnoTra;

/** SELECT * over a sheet: every updatable column of the sheet. */
public class ViewSource extends SheetSettings {
}
