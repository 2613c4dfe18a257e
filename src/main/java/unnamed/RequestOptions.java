/*
 * Typed key-value set of options that also serves as a cache key. Reads fall back to each key's
 * default, equality and hash follow the map, and updateCacheKey feeds every stored pair into a
 * MessageDigest through its key.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.security.MessageDigest;

public final class RequestOptions implements CacheKey {
    public final ArrayMap<OptionKey<?>, Object> values = new OptionsMap<>();

    public RequestOptions() {
    }

    public void merge(@NonNull RequestOptions from) {
        // Entries from the other set overwrite equal keys here; the other set is not changed.
        this.values.putAll(from.values);
    }

    @NonNull
    public <T> RequestOptions put(@NonNull OptionKey<T> option, @NonNull T value) {
        this.values.put(option, value);
        return this;
    }

    @Nullable
    public <T> T get(@NonNull OptionKey<T> option) {
        // containsKey is checked rather than a null result, so an absent key yields the key's
        // default value.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestOptions) {
            RequestOptions other = (RequestOptions) o;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public void updateCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); ++i) {
            updateDigest(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }

    }

    /**
     * The unchecked cast relies on put having paired each key with a value of its own type.
     */
    public static <T> void updateDigest(@NonNull OptionKey<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
