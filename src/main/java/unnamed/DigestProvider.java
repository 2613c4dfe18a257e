/*
 * Base for hashers that share one lazily found MessageDigest. The cache is a static field, so once
 * a digest is stored, every instance returns it without another lookup.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.ParametersAreNonnullByDefault;

@KeepAnnotation
@ParametersAreNonnullByDefault
public abstract class DigestProvider {
    @Nullable
    public static MessageDigest digest;
    public Object lock = new Object();

    public abstract byte[] hash(String stripQueryString);

    @Nullable
    public final MessageDigest getDigest() {
        synchronized (this.lock) {
            if (digest != null) {
                return digest;
            } else {
                String[] digestNames = new String[]{"", ""};

                // Tries each name in order, and each successful lookup overwrites the previous
                // one, so the last available algorithm wins. A failed lookup leaves the field as
                // it was, and null is returned if nothing was ever found.
                for (String digestName : digestNames) {
                    try {
                        digest = MessageDigest.getInstance(digestName);
                    } catch (NoSuchAlgorithmException e) {
                        // digest stays as it was when the algorithm is unavailable
                    }
                }

                return digest;
            }
        }
    }
}
