/*
 * StringResolver that ignores the value, even when it is non-null, and always returns the
 * fallback.
 */
package unnamed;

import android.support.annotation.Nullable;

public final class FallbackStringResolver implements StringResolver {
    @Override
    public final String resolve(@Nullable String value, String fallback) {
        return fallback;
    }
}
