/*
 * Adapts a socket connection's events to a ConnectionListener, passing the connection name with
 * each one so a single listener can serve several connections. Errors, warnings, info, messages,
 * closing, data and binary records are all forwarded. When expectInitialReply is set, a first data
 * chunk that starts with a particular four-byte reply is swallowed. Cloning is refused even though
 * the class is Cloneable.
 */
package JalnoTra;

import java.io.InputStream;
import java.net.Socket;

public class SheetsConnection2 extends SocketConnection implements Cloneable {
  private ConnectionListener listener = null;
  private int skipCount = 0;
  protected boolean closing = false;
  protected String connectionName = null;

  SheetsConnection2(ConnectionListener listener,
                    Socket socket, Object ssl,
                    String connectionName) {
    super(null, socket, ssl);
    this.listener = listener;
    // skipCount is only ever tested for being above zero, so 16 works as an on flag here.
    skipCount = expectInitialReply ? 16 : 0;
    this.connectionName = connectionName;
  }

  @Override
  public void setClosing(boolean value) {
    closing = value;
  }

  @Override
  public boolean getClosing() {
    return closing;
  }

  public void bindStream(InputStream pushBackStream) {
    attachInputStream(pushBackStream);
  }

  public String getConnectionName() {
    return connectionName;
  }

  public String getTarget() {
    return describeTarget();
  }

  @Override
  public void logError(int errorId, String message) {
    listener.errorOccurred(connectionName, errorId, message);
  }

  @Override
  public void onClosed() {
    listener.connectionClosed(connectionName);
  }

  @Override
  public void onData(byte data[], boolean prompt) {
    // Drop the initial 4-byte reply when one is expected.
    if (skipCount > 0) {
      // When the first four bytes match, the whole data chunk is dropped and the listener never
      // sees it.
      if (data[0] == 0x14 && data[1] == 0 &&
              data[2] == 0 && data[3] == 0x0c) {
        skipCount = 0;
        return;
      }
    }

    // Only the first data event is checked, because skipCount is cleared here whether or not it
    // matched.
    skipCount = 0;

    listener.dataReceived(connectionName, data, prompt);
  }

  @Override
  public void logWarning(int errorId, String message) {
    listener.warningOccurred(connectionName, errorId, message);
  }

  @Override
  public void logInfo(int errorId, String message) {
    listener.infoOccurred(connectionName, errorId, message);
  }

  @Override
  public void onBinaryRecord(byte data[], String keyColumns, 
          String keyNames, String indexPrefix, boolean inserts[]) {
    listener.binaryRecordReceived(connectionName, data, keyColumns, keyNames, indexPrefix, inserts);
  }

  @Override
  public void logMessage(String message) {
    listener.messageReceived(connectionName, message);
  }

  @Override
  public Object clone() {
    // Always throws, with error code 702.
    throw new ConnectorRuntimeException(702, "Clone is not supported by Connection.");
  }
}
