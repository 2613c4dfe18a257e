package unnamed;

import android.support.annotation.NonNull;

/**
 * Callback that receives a result.
 */
public interface ResultCallback4<R extends Result> {

    /**
     * The callback for when the {@link Result} has been produced.
     *
     * @param result The result that was produced from the asynchronous call
     */
    void onResult(@NonNull R result);

}
