/*
 * Runnable that wraps the stored request in a new AdRequestParcel, with null for every other
 * constructor argument, and passes it to the target's zzb.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzbc;

public final class AdRequestTask implements Runnable {
   public final zzbc target;
   public final AdRequest4 request;

   public AdRequestTask(zzbc target2, AdRequest4 request2) {
      this.target = target2;
      this.request = request2;
   }

   public final void run() {
      AdRequestParcel request;
      request = new AdRequestParcel(this.request, null, null,null, null, null, null, null);
      this.target.zzb(request);
   }
}
