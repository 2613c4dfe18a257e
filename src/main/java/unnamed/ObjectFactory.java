/*
 * Builds a DataHandle for any key by wrapping it in HandleRegistry.DefaultHandle; asking for the
 * data class throws UnsupportedOperationException.
 */
package unnamed;

import android.support.annotation.NonNull;

public class ObjectFactory implements DataHandle.Factory<Object> {

    @NonNull
    @Override
    public DataHandle<Object> build(@NonNull Object key) {
        return new HandleRegistry.DefaultHandle(key);
    }

    @NonNull
    @Override
    public Class<Object> getDataClass() {
        throw new UnsupportedOperationException("Not implemented");
    }
}
