package JalnoTra;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Reads a connected socket on its own thread and reports what arrives, and the close, through
 * methods a subclass overrides.
 */
public class SocketConnection {
    private final Socket socket;
    private InputStream input;
    private boolean closing;
    // a secured session (ssl given) opens with a 4-byte reply from the server
    protected boolean expectInitialReply;

    // input: a stream to read in place of the socket's own (null: the socket's)
    public SocketConnection(InputStream input, Socket socket, Object ssl) {
        this.input = input;
        this.socket = socket;
        expectInitialReply = ssl != null;
    }

    // e.g. a PushbackInputStream over the socket's stream; takes effect at start
    public void attachInputStream(InputStream s) {
        input = s;
    }

    public String describeTarget() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    public void start() throws IOException {
        InputStream in = input != null ? input : socket.getInputStream();
        Thread t = new Thread(() -> read(in), "SocketConnection " + describeTarget());
        t.setDaemon(true);
        t.start();
    }

    private void read(InputStream in) {
        logInfo(0, "Reading from " + describeTarget());
        try {
            if (expectInitialReply) {
                // the reply comes as a chunk of its own, even when more data came with it
                byte[] reply = in.readNBytes(4);
                if (reply.length > 0)
                    onData(reply, in.available() == 0);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;)
                onData(Arrays.copyOf(buf, n), in.available() == 0);
        } catch (IOException e) {
            if (!getClosing())
                logError(1, StringUtils.errorMessage(e));
        }
        onClosed();
    }

    public void close() throws IOException {
        setClosing(true);
        socket.close();
    }

    public void setClosing(boolean value) {
        closing = value;
    }

    public boolean getClosing() {
        return closing;
    }

    // prompt: nothing more is waiting to be read
    public void onData(byte[] data, boolean prompt) {
    }

    public void onClosed() {
    }

    public void onBinaryRecord(byte[] data, String keyColumns, String keyNames, String indexPrefix, boolean[] inserts) {
    }

    public void logMessage(String message) {
    }

    public void logInfo(int id, String message) {
    }

    public void logWarning(int id, String message) {
    }

    public void logError(int id, String message) {
    }
}
