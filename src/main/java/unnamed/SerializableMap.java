/*
 * Turns the map from getMap into a Base64 string of its Java serialization through toString, and
 * decode turns such a string back into a HashMap. Both directions swallow failures: toString
 * yields null on an IOException, and decode yields null, logged under TAG, on a read or
 * class-lookup error.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public abstract class SerializableMap<K, V> {
    public static final String TAG = "zzbh";

    public SerializableMap() {}

    public abstract void setEncoded(String encoded);

    public abstract HashMap<K, V> getMap();

    @Override
    public String toString() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStream = new ObjectOutputStream(byteStream);
            outputStream.writeObject(this.getMap());
            // Closing first flushes the object stream's buffered bytes into byteStream; reading
            // the array before that could return a truncated result.
            outputStream.close();
            return Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException ioe) {
            return null;
        }
    }

    public static <K, V> HashMap<K, V> decode(String encoded) {
        try {
            // A null or empty string skips decoding and returns null, the same result as a failed
            // read.
            if (!TextUtils.isEmpty(encoded)) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
                ObjectInputStream objectStream = new ObjectInputStream(inputStream);
                // The cast is unchecked. A stream holding some other object throws
                // ClassCastException here, which the catch does not cover, and wrong key or value
                // types only show when elements are used.
                return (HashMap) objectStream.readObject();
            }
        } catch (ClassNotFoundException | IOException cnfe) {
            Log.d(TAG, "decode object failure");
        }

        return null;
    }
}
