package JalnoTra;

/**
 * Receives the engine events a ClientWrapper forwards (ids in EngineCallbacks).
 */
public interface ClientListener {
    void onEvent(int eventId);

    void onMessage(int eventId, String text);

    void onStatus(int statusId);

    void onData(int event, long offset, int length, byte[] data);
}
