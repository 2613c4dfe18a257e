/*
 * Adapts the internal video listener base to VideoController.VideoLifecycleCallbacks, forwarding
 * each pause, start, play, mute and end event unchanged to the wrapped callbacks.
 */
package unnamed;

import com.google.android.gms.ads.VideoController;

public final class VideoLifecycleForwarder extends VideoListenerBase {

  /**
   * Called without a null check on every event, so it must be non-null.
   */
  public final VideoController.VideoLifecycleCallbacks callbacks;

  public VideoLifecycleForwarder(VideoController.VideoLifecycleCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public final void onVideoPause() {
    callbacks.onVideoPause();
  }

  @Override
  public final void onVideoStart() {
    callbacks.onVideoStart();
  }

  @Override
  public final void onVideoPlay() {
    callbacks.onVideoPlay();
  }

  @Override
  public final void onVideoMute(boolean isMuted) {
    callbacks.onVideoMute(isMuted);
  }

  @Override
  public final void onVideoEnd() {
    callbacks.onVideoEnd();
  }

}
