/*
 * Random bytes come from a per-thread cached generator, while getSecureRandom builds a new
 * generator on every call.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandomProvider {
    public static final ThreadLocal<SecureRandom> RANDOM_HOLDER = new ThreadLocalSecureRandom();

    public static SecureRandom newSecureRandom() {
        SecureRandom random = new SecureRandom();
        // Drawing one value makes the generator seed itself before it is returned.
        random.nextLong();
        return random;
    }

    public static byte[] nextRandomBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM_HOLDER.get().nextBytes(bytes);
        return bytes;
    }

    public static SecureRandom getSecureRandom() {
        return newSecureRandom();
    }
}
