/*
 * Callbacks for a connection's data, messages, info, warnings, errors, binary records and closing.
 * The first five take the connection as an Object, while binaryRecordReceived and connectionClosed
 * take it as a String.
 */
package JalnoTra;

/**
 * Receives the events of a SheetsConnection2, each tagged with the connection's name.
 */
public interface ConnectionListener {
    void dataReceived(Object connection, byte[] data, boolean prompt);

    void messageReceived(Object connection, String message);

    void infoOccurred(Object connection, int id, String message);

    void warningOccurred(Object connection, int id, String message);

    void errorOccurred(Object connection, int id, String message);

    void binaryRecordReceived(String connection, byte[] data, String keyColumns, String keyNames,
            String indexPrefix, boolean[] inserts);

    void connectionClosed(String connection);
}
