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

    public abstract void setEncoded(String callback2string);

    public abstract HashMap<K, V> getMap();

    @Override
    public String toString() {
        try {
            ByteArrayOutputStream e = new ByteArrayOutputStream();
            ObjectOutputStream outputStream = new ObjectOutputStream(e);
            outputStream.writeObject(this.getMap());
            outputStream.close();
            return Base64.encodeToString(e.toByteArray(), 0);
        } catch (IOException ioe) {
            return null;
        }
    }

    public static <K, V> HashMap<K, V> decode(String callback2string) {
        try {
            if (!TextUtils.isEmpty(callback2string)) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(callback2string.getBytes(), 0));
                ObjectInputStream e = new ObjectInputStream(inputStream);
                return (HashMap) e.readObject();
            }
        } catch (ClassNotFoundException | IOException cnfe) {
            Log.d(TAG, "decode object failure");
        }

        return null;
    }
}
