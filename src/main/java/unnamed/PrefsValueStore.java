/*
 * Keeps one value of type T in shared preferences under a fixed key, converting it to and from a
 * string with the serializer. save, restore and clear each touch only that key.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public class PrefsValueStore<T> implements Restorable<T> {
    public final String key;
    public final ValueSerializer<T> serializer;
    public final PreferenceStore preferencesProvider;

    public PrefsValueStore(PreferenceStore preferencesProvider, ValueSerializer<T> serializer, String key) {
        this.preferencesProvider = preferencesProvider;
        this.serializer = serializer;
        this.key = key;
    }

    @Override
    @SuppressLint({"CommitPrefEdits"})
    public void save(T t) {
        // The edit is handed to the store's own save to apply, while clear commits its edit
        // directly.
        this.preferencesProvider.save(this.preferencesProvider.edit().putString(this.key, this.serializer.serialize(t)));
    }

    @Override
    public T restore() {
        SharedPreferences preferences = this.preferencesProvider.get();
        // A missing key gives null, and that null is passed to deserialize as it is.
        return this.serializer.deserialize(preferences.getString(this.key, null));
    }

    @Override
    @SuppressLint({"CommitPrefEdits"})
    public void clear() {
        this.preferencesProvider.edit().remove(this.key).commit();
    }
}
