/*
 * Static byte-array helpers over System.arraycopy and Arrays.equals; equalBytes counts two null
 * arrays as equal.
 */
package JalnoTra;

import java.util.Arrays;

final class ArrayUtil {
    static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int count) {
        System.arraycopy(source, sourceOffset, target, targetOffset, count);
    }

    static boolean equalBytes(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
