/*
 * Exposes the SDK version as a fixed string from one static method.
 */
package com.belbelix.sdk.consts;

import android.support.annotation.NonNull;

public class SDK {

    @NonNull
    public static String getVersion() {
        return "4.7.5";
    }

}
