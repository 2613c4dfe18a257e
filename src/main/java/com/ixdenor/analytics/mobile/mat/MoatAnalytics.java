/*
 * Declares the analytics entry point as a lazily created shared instance that apps start with
 * their Application, optionally with MoatOptions, before preparing native display tracking with a
 * partner code.
 */
package com.ixdenor.analytics.mobile.mat;

import android.app.Application;
import android.support.annotation.UiThread;

@SuppressWarnings("WeakerAccess")
public abstract class MoatAnalytics {

    public static MoatAnalytics instance;

    /**
     * Class-level locking lets only one thread build the instance; if construction throws, the
     * exception is reported and a no-op instance is kept and returned from then on.
     */
    public synchronized static MoatAnalytics getInstance() {
        if (instance == null) {
            try {
                instance = new MoatAnalyticsImpl();
            } catch (Exception e) {
                FactoryException.reportException(e);
                instance = new NoOp.MoatAnalytics();
            }
        }
        return instance;
    }

    public abstract void start(Application application);

    public abstract void start(MoatOptions options, Application app);

    @UiThread
    public abstract void prepareNativeDisplayTracking(String partnerCode);
}
