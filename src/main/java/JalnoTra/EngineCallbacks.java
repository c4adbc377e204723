package JalnoTra;

/**
 * Receives what a ClientEngine reports: events, messages, status changes and the data that arrives.
 */
public interface EngineCallbacks {
    // event ids
    int CONNECTED = 1, DISCONNECTED = 2, ERROR = 3, DATA = 4;
    // status ids
    int STATUS_IDLE = 0, STATUS_CONNECTING = 1, STATUS_CONNECTED = 2;

    void notifyEvent(int eventId);

    void notifyMessage(int eventId, String text);

    void notifyStatus(int statusId);

    // offset: how many bytes arrived before this chunk
    void notifyData(int event, long offset, int length, byte[] data);
}
