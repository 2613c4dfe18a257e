/*
 * Exception holding a map from ZP keys to ConnectionResult values; a(WN) finds the result for the
 * key the wrapper's e() returns, and getMessage summarizes every entry.
 */
package com.google.android.gms.common.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.PN;
import unnamed.WN;
import unnamed.ZP;
import unnamed.bS;

public class AvailabilityException extends Exception {

    public final ArrayMap<ZP<?>, ConnectionResult> a;

    public AvailabilityException(ArrayMap<ZP<?>, ConnectionResult> connectionResults) {
        this.a = connectionResults;
    }

    public ConnectionResult a(WN<? extends PN.ApiOptions> listenerWrapper) {
        ZP<? extends PN.ApiOptions> apiKey = listenerWrapper.e();
        int flag = 0;
        // Only a non-null result sets the flag, so a key mapped to null is treated like an absent
        // key.
        if (this.a.get(apiKey) != null) {
            flag = 1;
        }
        bS.b(flag != 0, "The given API was not part of the availability request.");
        return this.a.get(apiKey);
    }

    public final ArrayMap<ZP<?>, ConnectionResult> a() {
        return a;
    }

    @Override
    public String getMessage() {
        // The flag starts at 1 and is cleared by any entry whose kb() is true, so the "None"
        // prefix appears only when no entry passes; an empty map also gets it, followed by
        // nothing.
        int flag = 1;
        List arrayList = new ArrayList();
        for (ZP<?> apiKey : this.a.keySet()) {
            ConnectionResult connectionResult = this.a.get(apiKey);
            if (connectionResult.kb()) {
                flag = 0;
            }
            String apiName = apiKey.a();
            String valueOf = String.valueOf(connectionResult);
            // Each entry becomes "name: result", and entries are joined with "; ".
            arrayList.add(new StringBuilder(((String.valueOf(apiName).length() + 2) + String.valueOf(valueOf).length()))
                    .append(apiName).append(": ").append(valueOf).toString());
        }
        return new StringBuilder()
                .append(flag != 0 ? "None of the queried APIs are available. " : "Some of the queried APIs are unavailable. ")
                .append(TextUtils.join("; ", arrayList)).toString();
    }
}
