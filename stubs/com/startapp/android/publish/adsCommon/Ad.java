// Stand-in for the StartApp ad SDK (ad network, not rebuilt): an ad request and why it failed.
package com.startapp.android.publish.adsCommon;

public class Ad {
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
