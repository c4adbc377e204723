/*
 * Holds one shared zero-length byte array.
 */
package JalnoTra;

final class ByteConstants {
    static final byte[] EMPTY_BYTES = new byte[0];
}
