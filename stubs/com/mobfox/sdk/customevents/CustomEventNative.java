// Stand-in for the MobFox ad SDK (ad network, not rebuilt): the views registered for a native ad's clicks.
package com.mobfox.sdk.customevents;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomEventNative {
    public final List<View> registeredViews = new ArrayList<>();

    public void registerViewForInteraction(View view) {
        registeredViews.add(view);
    }
}
