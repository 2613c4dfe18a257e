/*
 * Answers connectivity questions from the ConnectivityManager of TallezaUtilities.context, using
 * the older NetworkInfo API throughout, hence the deprecation suppression. Each call asks the
 * manager afresh, so a result reflects only the moment of the call. A missing NetworkInfo counts
 * as not connected.
 */
package com.talleza.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class Connection {

    private static ConnectivityManager getManager() {
        return (ConnectivityManager) TallezaUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected() {
        NetworkInfo info = getManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" (or the name of another network type, in lower case), or "none".
     */
    public static String getConnectionType() {
        NetworkInfo info = getManager().getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }

    public static boolean isConnectedToVpn() {
        // Looks up the VPN network type directly rather than the active network; null means none
        // is known.
        NetworkInfo info = getManager().getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }
}
