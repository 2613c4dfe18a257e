// Stand-in for the AdMob SDK (ad network, not rebuilt): told of an ad's app events.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
