/*
 * Counts down the shared latch once per call, then makes the view of the passed ActivityHelper
 * visible; the object argument must be an ActivityHelper.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class LatchedViewListener implements zzv {

    public final CountDownLatch latch;

    public LatchedViewListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void zza(Object object, Map map) {
        ActivityHelper helper = (ActivityHelper) object;
        latch.countDown();
        helper.getView().setVisibility(View.VISIBLE);
    }
}
