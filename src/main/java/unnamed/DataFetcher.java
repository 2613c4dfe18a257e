package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * Loads data for a resource.
 *
 * @param <T> The type of data that will be obtained.
 */
public interface DataFetcher<T> {
  /**
   * Receives the result of a load.
   */
  interface Callback<T> {
    /**
     * Called with the loaded data.
     *
     * @param data The loaded data.
     */
    void onSuccess(@Nullable T data);

    /**
     * Called when the load fails.
     *
     * @param e the reason the load failed.
     */
    void onFailure(@NonNull Exception e);
  }

  /**
   * Fetches the data.
   *
   * @param priority The priority with which the request should be completed.
   * @param callback The callback that receives the data or the failure.
   */
  void load(@NonNull Priority priority, @NonNull Callback<? super T> callback);

  /**
   * Releases any resources used by this fetcher.
   */
  void recycle();

  /**
   * Attempts to cancel an in progress load.
   */
  void cancel();

  /**
   * Returns the class of the data returned by this fetcher.
   */
  @NonNull
  Class<T> getType();

  /**
   * Returns the kind of source this fetcher reads data from.
   */
  @NonNull
  DataSource getDataSource();
}
