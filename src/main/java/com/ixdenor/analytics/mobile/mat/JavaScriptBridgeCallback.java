/*
 * Interprets each string result from a JavaScript evaluation to update the bridge's ad-finding
 * state: null, "null" or "false" counts as a failed find attempt, "true" reports the ad as found,
 * and any other value is only logged.
 */
package com.ixdenor.analytics.mobile.mat;

import android.webkit.ValueCallback;

public final class JavaScriptBridgeCallback implements ValueCallback {
    public JavaScriptBridge bridge;

    public JavaScriptBridgeCallback(JavaScriptBridge javaScriptBridge) {
        bridge = javaScriptBridge;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        if (str == null || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("false")) {
            StringBuilder sb = new StringBuilder("Received value is:");
            sb.append(str == null ? "null" : "(String)".concat(String.valueOf(str)));
            Logger2.log(3, "JavaScriptBridge", bridge, sb.toString());
            // The limit is checked before this failure is counted, and the counter is still
            // incremented after stopFindingAd, so it keeps growing past 150.
            if (JavaScriptBridge.getFindAttempts(bridge) >= 150) {
                Logger2.log(3, "JavaScriptBridge", bridge, "Giving up on finding ad");
                bridge.stopFindingAd();
            }
            JavaScriptBridge.incrementFindAttempts(bridge);
            // Only a literal "false" shows the script ran, so the bridge is marked connected once
            // even though no ad was found.
            if (str != null && str.equalsIgnoreCase("false") && !JavaScriptBridge.isBridgeConnected(bridge)) {
                JavaScriptBridge.markBridgeConnected(bridge);
                Logger2.log(3, "JavaScriptBridge", bridge, "Bridge connection established");
            }
        } else if (str.equalsIgnoreCase("true")) {
            // onAdFound runs only on the first "true", while handleAdFound runs on every "true".
            if (!JavaScriptBridge.isAdFound(bridge)) {
                JavaScriptBridge.markAdFound(bridge);
                Logger2.log(3, "JavaScriptBridge", bridge, "Javascript has found ad");
                bridge.onAdFound();
            }
            JavaScriptBridge.handleAdFound(bridge);
        } else {
            Logger2.log(3, "JavaScriptBridge", bridge, "Received unusual value from Javascript:".concat(String.valueOf(str)));
        }
    }
}
