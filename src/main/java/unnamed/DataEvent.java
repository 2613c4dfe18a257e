package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

/**
 * Represents a target that a resource will be loaded into.
 *
 * @param <R> The type of resource that will be received by the target.
 */
public interface DataEvent<R> extends LifecycleListener {
  /**
   * Size value standing for the original size.
   */
  int SIZE_ORIGINAL = Integer.MIN_VALUE;

  /**
   * Called when the load associated with this target succeeds.
   *
   * @param resource   The loaded resource.
   * @param transition The transition to use, if any.
   */
  void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition);


  /**
   * Called when a load has failed.
   *
   * @param errorDrawable Drawable to be displayed, may be {@code null}.
   */
  void onLoadFailed(@Nullable Drawable errorDrawable);

  /**
   * Called when a load is cleared.
   *
   * @param placeholder Drawable to be displayed, may be {@code null}.
   */
  void onLoadCleared(@Nullable Drawable placeholder);

  /**
   * Called when a load is started.
   *
   * @param placeholder Drawable to be displayed, may be {@code null}.
   */
  void onLoadStarted(@Nullable Drawable placeholder);

  /**
   * Gets the current {@link Request} for this target.
   */
  @Nullable
  Request getRequest();

  /**
   * Sets the {@link Request} for this target.
   *
   * @param request The request.
   */
  void setRequest(@Nullable Request request);

  /**
   * Asks the target for its size through the given {@link SizeReadyCallback}.
   *
   * @param cb The callback that should be called when the size is available.
   */
  void getSize(@NonNull SizeReadyCallback cb);

  /**
   * Removes a callback that was passed to {@link #getSize(SizeReadyCallback)}.
   *
   * @param cb The callback to remove.
   */
  void removeCallback(@NonNull SizeReadyCallback cb);
}
