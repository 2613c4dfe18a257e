/*
 * Each of the seven callbacks maps one to one onto a method of the wrapped zzal object, with
 * nothing filtered, reordered or stored beyond that reference.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzal;
import com.google.android.gms.internal.ads.zzaig;

/** RewardedVideoListener implementation that forwards callbacks to the client supplied callbacks */
public final class RewardedVideoForwarder implements RewardedVideoListener {

  public final zzal listener;

  public RewardedVideoForwarder(zzal listener) {
    this.listener = listener;
  }

  @Override
  public final void onRewardedVideoAdLoaded(zzaig rewardItem) {
    this.listener.zzb(rewardItem);
  }

  @Override
  public final void onRewardedVideoAdClosed() {
    this.listener.zzcb();
  }

  @Override
  public final void onRewardedVideoAdLeftApplication() {
    this.listener.db();
  }

  @Override
  public final void onRewardedVideoAdOpened() {
    this.listener.zzcc();
  }

  @Override
  public final void onRewardedVideoCompleted() {
    this.listener.zzdl();
  }

  @Override
  public final void onRewardedVideoStarted() {
    this.listener.zzdk();
  }

  @Override
  public final void onAdClicked() {
    this.listener.onAdClicked();
  }
}
