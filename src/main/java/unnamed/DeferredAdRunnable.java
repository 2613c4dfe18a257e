package unnamed;

import com.google.android.gms.ads.internal.zzy;

/** Runnable that calls the ad manager's {@code c} with its stored {@code zzacw}. */
public final class DeferredAdRunnable implements Runnable {

    public final zzy adManager;

    /**
     * Creates an instance of {@link DeferredAdRunnable}.
     *
     * @param adManager the {@link zzy} to call.
     */
    public DeferredAdRunnable(zzy adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        // The field is read when this runs, not at construction, so the value current at execution
        // is passed.
        adManager.c(this.adManager.g.zzacw);
    }

}
