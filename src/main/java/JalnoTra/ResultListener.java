/*
 * Callback receiving a result's code, error message and bytes, and row indices.
 */
package JalnoTra;

public interface ResultListener
{
    public abstract void onResult(int code, String errorMessage, byte[] binaryData);
    
    public abstract void onRowIndex(int rowIndex);
}
