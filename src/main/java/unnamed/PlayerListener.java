/*
 * Declares callback setup, Context-based initialization, a timeout setter and release for
 * implementing components.
 */
package unnamed;

import android.content.Context;

public interface PlayerListener {
    void setCallback(TaskCallback someCallback);

    void initialize(Context context, TaskCallback someCallback);

    void release();

    void setTimeout(long aLong);
}
