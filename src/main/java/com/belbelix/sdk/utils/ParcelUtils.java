/*
 * Pairs of read and write methods that must be called in the same order on both sides of a Parcel.
 * Strings pass straight through; sets and parcelables add an int header so that null can be told
 * apart. A reader that skips or reorders a call throws off every later read.
 */
package com.belbelix.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * Parcel helpers for values that may be null.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    @Nullable
    public static String readString(@NonNull Parcel in) {
        return in.readString();
    }

    public static void writeString(@NonNull Parcel dest, @Nullable String value) {
        dest.writeString(value);
    }

    /**
     * A set is written as its size (-1 for null) followed by its strings.
     */
    @Nullable
    public static Set<String> readStringSet(@NonNull Parcel in) {
        final int size = in.readInt();
        // Any negative size means null; 0 gives an empty, non-null set.
        if (size < 0) {
            return null;
        }
        // Duplicate strings in the parcel become one element.
        final Set<String> set = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            set.add(in.readString());
        }
        return set;
    }

    public static void writeStringSet(@NonNull Parcel dest, @Nullable Set<String> set) {
        if (set == null) {
            // -1 marks null; a set of "a" and "b" is written as 2, then the two strings in the
            // set's iteration order.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(set.size());
        for (String value : set) {
            dest.writeString(value);
        }
    }

    /**
     * A parcelable is written as a presence flag followed by its own data.
     */
    @Nullable
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel in, @NonNull Parcelable.Creator<T> creator) {
        // Any nonzero flag reads the value, so only 0 means null; the creator must read exactly
        // what writeToParcel wrote.
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    public static void writeParcelable(@NonNull Parcel dest, int flags, @Nullable Parcelable value) {
        if (value == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);
        // The value's fields follow the 1 flag directly with no class name, so the reader must
        // already know the type.
        value.writeToParcel(dest, flags);
    }
}
