/*
 * Immutable holder that keeps a context, a request code and an options bundle together as one
 * value; each field is set once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class ActivityArguments {
    public final Context context;
    public final int requestCode;
    public final Bundle supportActivityOptionsBundle;

    public ActivityArguments(
            final Context context,
            final int requestCode,
            final Bundle supportActivityOptionsBundle) {
        this.context = context;
        this.requestCode = requestCode;
        this.supportActivityOptionsBundle = supportActivityOptionsBundle;
    }
}
