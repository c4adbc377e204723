package JalnoTra;

/**
 * Tells how far a transfer of known length has come.
 */
class StreamHandler {
    private long expectedLength;

    void setExpectedLength(long length) {
        expectedLength = length;
    }

    // percent of the expected length, 0 while it is unknown
    int progressOf(long done) {
        return expectedLength <= 0 ? 0 : (int) Math.min(100, done * 100 / expectedLength);
    }
}
