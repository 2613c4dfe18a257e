/*
 * Contract for loading a typed value from a context, with a callback.
 */
package unnamed;

import android.content.Context;

public interface ContextBoundLoader<T> {
    T load(Context context, LoaderCallback<T> callback) throws Exception;

    void prepare(Context context);
}
