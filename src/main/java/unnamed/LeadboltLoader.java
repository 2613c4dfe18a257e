/*
 * Ad network adapter whose load reports a failure straight away under the adapter's name, without
 * making any request.
 */
package unnamed;

import android.app.Activity;

/**
 * Leadbolt's interstitial for one AdRoller ad unit. Leadbolt's SDK (the AppTracker package com.apptracker) stays out
 * of the build (see the README), so a request fails at once and the waterfall goes on to the next network.
 */
public class LeadboltLoader extends AdNetworkAdapter {

    public LeadboltLoader(String adUnitId) {
        // The adapter's name comes from the AdNetwork entry, so the failure is reported under that
        // network's name.
        super(adUnitId, AdNetwork.Leadbolt.getName());
    }

    public void load(Activity activity, AdListener2 listener) {
        listener.onAdFailedToLoad(name);
    }
}
