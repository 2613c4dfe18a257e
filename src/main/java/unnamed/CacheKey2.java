/*
 * Immutable key of a time, a label and flags. Equality and hashing use only the time and flags.
 */
package unnamed;

import android.support.annotation.Nullable;

public final class CacheKey2
{
    public final long timeMillis;
    public final String label;
    public final int flags;
    
    public CacheKey2(final long timeMillis, final String label, final int flags) {
        super();
        this.timeMillis = timeMillis;
        this.label = label;
        this.flags = flags;
    }
    
    @Override
    public final boolean equals(@Nullable final Object o) {
        // Two keys with the same time and flags but different labels are equal.
        return o != null && o instanceof CacheKey2 && this.timeMillis == ((CacheKey2)o).timeMillis && this.flags == ((CacheKey2)o).flags;
    }
    
    @Override
    public final int hashCode() {
        // Keeps the low 32 bits of the time, so equal keys always hash the same.
        return (int)this.timeMillis;
    }
}
