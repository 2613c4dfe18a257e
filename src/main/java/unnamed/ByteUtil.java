/*
 * Shared helpers for byte and message code: UTF-8 and ISO-8859-1 charsets, empty byte array,
 * buffer and coded-stream constants, null checks, and hash formulas for byte arrays, longs and
 * booleans.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.wrap(EMPTY_BYTES);
    /**
     * Built once in the static block over the shared empty array.
     */
    public static final CodedInputStream2 EMPTY_CODED_STREAM;

    static {
        byte[] bytes = EMPTY_BYTES;
        EMPTY_CODED_STREAM = CodedInputStream2.newInstance(bytes, 0, bytes.length, false);
    }

    public static <T> T checkNotNull(T ref) {
        if (ref == null) throw new NullPointerException();
        return ref;
    }

    public static <T> T checkNotNull(T ref, String msg) {
        if (ref == null) throw new NullPointerException(msg);
        return ref;
    }

    public static boolean isEmptyArray(byte[] array) {
        // Returns whatever ByteValidator.isValid reports; this method does no length check of its
        // own.
        return ByteValidator.isValid(array);
    }

    public static String toStringUtf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    public static int hashBytes(byte[] bytes) {
        int h = hashBytes(bytes.length, bytes, 0, bytes.length);
        // The array length is the seed, and a result of 0 is changed to 1. For example, {1} gives
        // 1*31 + 1 = 32, and an empty array gives 0, which becomes 1.
        return h == 0 ? 1 : h;
    }

    public static int hashBytes(int seed, byte[] bytes, int off, int len) {
        for (int i = off; i < off + len; i++) {
            // Bytes are signed, so 0xFF adds -1. The int wraps on overflow, which is allowed for a
            // hash.
            seed = seed * 31 + bytes[i];
        }
        return seed;
    }

    public static Object mergeMessages(Object first, Object second) {
        // Both arguments must be MessageLite2, or a ClassCastException is thrown. The result is
        // built from first's builder after second is merged in.
        return ((MessageLite2) first).toBuilder().mergeFrom((MessageLite2) second).build();
    }

    public static int hashLong(long l) {
        // Folds the high 32 bits into the low 32, the same formula as Long.hashCode.
        return (int) (l ^ (l >>> 32));
    }

    public static int hashBoolean(boolean b) {
        // Uses the same constants as Boolean.hashCode.
        return b ? 1231 : 1237;
    }

    public static boolean isImmutable(MessageLite2 message) {
        return false;
    }
}
