/*
 * Abstract builder: withOption takes a non-null Flusher and returns a builder, and isComplete
 * reports readiness.
 */
package unnamed;

import android.support.annotation.NonNull;

public abstract class ProviderBuilder {
    public abstract ProviderBuilder withOption(@NonNull Flusher flusher);

    public abstract boolean isComplete();
}
