package JalnoTra;

/**
 * A property bag over a given row's storage.
 */
public class RowPropertyBag extends PropertyBag {
    public RowPropertyBag(RowData row) {
        super(row);
    }
}
