package unnamed;

import android.support.annotation.NonNull;

/**
 * A handler that is also a source of Result<T>. handle must not return null.
 */
public interface RequestHandler<T> extends ResultSource<Result<T>> {

    /**
     * Returns the {@link Response} for the given options.
     */
    @NonNull
    Response handle(@NonNull Options request);
}
