/*
 * Represents a VAST version string split into numeric major, minor and patch parts, and orders
 * versions by comparing those parts in turn. Equality and hashing use only the three numbers, so
 * "2.0" and "2.0.0" are equal, while toString still returns the original text.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

public class VastVersion implements Comparable {

    @NonNull
    public final String text;
    @NonNull
    @VisibleForTesting
    public final Integer major;
    @NonNull
    @VisibleForTesting
    public final Integer minor;
    @NonNull
    @VisibleForTesting
    public final Integer patch;

    public VastVersion(@NonNull String text, @NonNull Integer major, @NonNull Integer minor, @NonNull Integer patch) {
        this.text = text;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Returns null for null, empty or single-part text. For example, "3.0" gives 3, 0, 0 and
     * "2.0.1" gives 2, 0, 1, and any parts beyond the third are ignored. A non-numeric part makes
     * Integer.valueOf or parseInt throw NumberFormatException.
     */
    @Nullable
    public static VastVersion parse(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        final String[] split = text.split("\\.");
        final int count = split.length;
        if (count < 2) {
            // at least major and minor parts are required
            return null;
        }
        final Integer major = Integer.valueOf(split[0]);
        final Integer minor = Integer.valueOf(split[1]);
        final Integer patch = count > 2 ? Integer.parseInt(split[2]) : 0;

        return new VastVersion(text, major, minor, patch);
    }

    /**
     * Returns the first non-zero comparison of major, then minor, then patch; for example, 3.0.0
     * against 2.9.9 is positive from the major parts alone.
     */
    public int compareVersion(@NonNull VastVersion to) {
        int result;
        result = major.compareTo(to.major);
        if (result != 0) {
            return result;
        }
        result = minor.compareTo(to.minor);
        if (result != 0) {
            return result;
        }

        return patch.compareTo(to.patch);
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Casts without a check, so comparing with any object that is not a VastVersion throws
        // ClassCastException.
        return compareVersion((VastVersion) another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VastVersion that = (VastVersion) o;

        return (major.equals(that.major))
                && (minor.equals(that.minor))
                && (patch.equals(that.patch));
    }

    @Override
    public int hashCode() {
        int result = major.hashCode();
        result = 31 * result + minor.hashCode();
        result = 31 * result + patch.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return text;
    }
}
