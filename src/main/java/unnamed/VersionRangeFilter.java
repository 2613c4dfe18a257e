/*
 * Decides whether a VersionedEntry passes by looking up its name in a version map and checking the
 * number found against minVersion and maxVersion.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.Map;

@CallerOverride
public final class VersionRangeFilter implements VersionFilter {
    public final int minVersion;
    public final int maxVersion;
    public final Map<String, Integer> versionCache;

    public VersionRangeFilter(int minVersionUntil, int maxVersionUntil, @NonNull Map<String, Integer> classVersionCache) {
        this.minVersion = minVersionUntil;
        this.maxVersion = maxVersionUntil;
        Preconditions.checkNotNull(classVersionCache);
        this.versionCache = classVersionCache;
    }

    @Override
    public final boolean accepts(VersionedEntry versionsByClass) {
        // A minVersion of 0 turns filtering off, so every entry passes before the range or the map
        // is consulted.
        if (this.minVersion == 0) {
            return true;
        }
        // An empty or inverted range rejects every entry, for example min 5 with max 5.
        if (this.maxVersion <= this.minVersion) {
            return false;
        }
        String type = versionsByClass.getName();
        Integer num = this.versionCache.get(type);
        // Names missing from the map count as version 0, so they are rejected whenever minVersion
        // is positive.
        if (num == null) {
            num = Integer.valueOf(0);
        }
        // The lower bound is exclusive and the upper bound inclusive: with min 3 and max 7,
        // version 3 fails, 4 through 7 pass, and 8 fails.
        if (num.intValue() <= this.minVersion || this.maxVersion < num.intValue()) {
            return false;
        }
        return true;
    }
}
