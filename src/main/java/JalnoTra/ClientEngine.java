/*
 * A TCP client whose setters check their values; server and port refuse changes while the socket
 * is open. connect tries retryCount + 1 times, then starts a daemon thread that hands every
 * received chunk to the current output stream and to callbacks.notifyData until the stream ends.
 * Sending is driven by the caller. flush copies the whole input stream into the socket, and commit
 * also half-closes and waits for the reader thread. close flushes and then closes, while shutdown
 * closes at once. Status changes and events go to the callbacks.
 */
package JalnoTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import static JalnoTra.EngineCallbacks.*;

/**
 * A TCP client: connects with retries, sends what its input holds, writes what arrives to its
 * output and reports both to its callbacks.
 */
public class ClientEngine {
    // while set, setEnabled neither connects nor closes
    public boolean initializing;
    /**
     * Receives status, message, event and data notices; the owner passed to the constructor is not
     * kept.
     */
    private final EngineCallbacks callbacks;
    private String name = "", path = "", user = "", server = "";
    /**
     * Until set, port is 0, timeout is 0 and retryCount is 0, which means a single attempt.
     * bufferSize is the receive chunk size.
     */
    private int port, timeout, retryCount, bufferSize = 60;
    /**
     * volatile because receive reads output on the reader thread while setOutput may replace it
     * from another thread; input may likewise be replaced between flushes.
     */
    private volatile InputStream input;
    private volatile OutputStream output;
    private Socket socket;
    private Thread reader;

    // owner: the component this engine works for
    public ClientEngine(Object owner, EngineCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Every setter fails through here with code 101, which reports the rejected value.
     */
    private static void check(boolean ok, String what, Object value) throws ComponentException {
        if (!ok)
            throw new ComponentException(101, "Invalid " + what + ": " + value);
    }

    /**
     * Code 102 blocks changes to settings that connect uses while a socket is live.
     */
    private void idle(String what) throws ComponentException {
        if (isActive())
            throw new ComponentException(102, what + " cannot change while connected.");
    }

    public boolean isActive() {
        // A socket closed by shutdown, or by receive at end of stream, counts as inactive, so
        // connect may run again.
        return socket != null && !socket.isClosed();
    }

    // enabling connects, disabling closes
    public void setEnabled(boolean value) throws ComponentException {
        if (initializing)
            return;
        // false closes after flushing. true connects only when not already connected, so a
        // repeated enable does not hit connect's already-connected error.
        if (!value)
            close();
        else if (!isActive())
            connect();
    }

    public String getName() { return name; }

    public void setName(String value) throws ComponentException {
        check(value != null, "name", value);
        name = value;
    }

    public String getPath() { return path; }

    public void setPath(String value) throws ComponentException {
        check(value != null, "path", value);
        path = value;
    }

    public String getUser() { return user; }

    public void setUser(String value) throws ComponentException {
        check(value != null, "user", value);
        user = value;
    }

    public String getServer() { return server; }

    public void setServer(String value) throws ComponentException {
        check(value != null, "server", value);
        idle("Server");
        server = value;
    }

    public int getPort() { return port; }

    public void setPort(int value) throws ComponentException {
        check(value >= 0 && value <= 65535, "port", value);
        idle("Port");
        port = value;
    }

    public int getTimeout() { return timeout; }

    // seconds; 0 waits without limit
    public void setTimeout(int value) throws ComponentException {
        check(value >= 0, "timeout", value);
        timeout = value;
    }

    public int getRetryCount() { return retryCount; }

    public void setRetryCount(int value) throws ComponentException {
        check(value >= 0, "retry count", value);
        retryCount = value;
    }

    public int getBufferSize() { return bufferSize; }

    public void setBufferSize(int value) throws ComponentException {
        // Takes effect on the next connect, because receive sizes its buffer once when it starts.
        check(value > 0, "buffer size", value);
        bufferSize = value;
    }

    public void setInput(InputStream s) throws ComponentException {
        input = s;
    }

    public void setOutput(OutputStream s) throws ComponentException {
        output = s;
    }

    public String resolve(String host) throws ComponentException {
        try {
            // An unknown host throws UnknownHostException, which is an IOException, so it is
            // reported with code 105.
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            throw new ComponentException(105, "Cannot resolve " + host + ": " + StringUtils.errorMessage(e));
        }
    }

    // one attempt plus retryCount retries
    public void connect() throws ComponentException {
        if (isActive())
            throw new ComponentException(102, "Already connected.");
        // An empty server is rejected with code 101 before any status is sent.
        check(!server.isEmpty(), "server", "(none)");
        callbacks.notifyStatus(STATUS_CONNECTING);
        // attempt counts from 0. With retryCount 2, attempts 0, 1 and 2 run, each failure sends an
        // ERROR message, and only the failure of attempt 2 is thrown.
        for (int attempt = 0;; attempt++) {
            // A new Socket for each try, because a Socket whose connect has failed is closed and
            // cannot be reused.
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(server, port), timeout * 1000);
                socket = s;
                break;
            } catch (IOException e) {
                String msg = "Cannot connect to " + server + ":" + port + ": " + StringUtils.errorMessage(e);
                callbacks.notifyMessage(ERROR, msg);
                if (attempt >= retryCount) {
                    // The idle status goes out before the exception, so listeners see the
                    // connecting state end.
                    callbacks.notifyStatus(STATUS_IDLE);
                    throw new ComponentException(104, msg);
                }
            }
        }
        callbacks.notifyStatus(STATUS_CONNECTED);
        callbacks.notifyEvent(CONNECTED);
        // The socket is captured in a local, so the reader keeps working on this socket even if
        // the field later refers to another one.
        Socket s = socket;
        reader = new Thread(() -> receive(s));
        // Daemon, so an open connection does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    private void receive(Socket s) {
        byte[] buf = new byte[bufferSize];
        long offset = 0;
        try {
            InputStream in = s.getInputStream();
            // read returns -1 at end of stream, which ends the loop. offset counts the bytes
            // received before each chunk, so chunks of 60 and 20 bytes are reported at offsets 0
            // and 60.
            for (int n; (n = in.read(buf)) > 0; offset += n) {
                // output is read once per chunk, so a setOutput call made during a write applies
                // from the next chunk.
                OutputStream out = output;
                if (out != null)
                    out.write(buf, 0, n);
                // Callbacks get a copy of exactly n bytes, because buf is reused by the next read.
                callbacks.notifyData(DATA, offset, n, Arrays.copyOf(buf, n));
            }
            // The peer has ended the stream; closing here makes isActive return false.
            s.close();
        } catch (IOException e) {
            // An exception on a socket that is already closed, as after shutdown, is the expected
            // end of a local close and is not reported.
            if (!s.isClosed())
                callbacks.notifyMessage(ERROR, StringUtils.errorMessage(e));
        }
        // Reached on every exit from the reader, whether it ended normally or failed.
        callbacks.notifyStatus(STATUS_IDLE);
        callbacks.notifyEvent(DISCONNECTED);
    }

    // sends what the input holds
    public void flush() throws ComponentException {
        if (!isActive())
            throw new ComponentException(103, "Not connected.");
        try {
            OutputStream out = socket.getOutputStream();
            // transferTo returns only when input reaches end of stream. A null input sends
            // nothing, but the socket stream is still flushed.
            if (input != null)
                input.transferTo(out);
            out.flush();
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }

    // sends the input, ends the sending side and waits until the server has answered and closed
    public void commit() throws ComponentException {
        flush();
        try {
            // The half-close tells the peer that no more data follows, while its answer can still
            // arrive on the reader thread.
            socket.shutdownOutput();
            // A timeout of 0 waits without limit. When a longer wait runs out, commit returns
            // without error while the reader may still be running.
            reader.join(timeout * 1000L);
        } catch (IOException | InterruptedException e) {
            throw new ComponentException(e);
        }
    }

    // sends what is left of the input, then closes
    public void close() throws ComponentException {
        if (isActive()) {
            // Flushes first, so data still waiting in input goes out before the socket closes.
            flush();
            shutdown();
        }
    }

    // closes at once
    public void shutdown() throws ComponentException {
        try {
            // With no socket there is nothing to close. Closing makes the reader's blocked read
            // fail, and receive then ends without reporting an error.
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }
}
