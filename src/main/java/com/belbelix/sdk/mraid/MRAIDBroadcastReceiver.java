/*
 * Relays interstitial show, hide and click events inside the app process through
 * LocalBroadcastManager. The static send methods post a bare Intent carrying one of three action
 * strings, and any registered receiver that has a Listener turns the matching action into one
 * listener call. A receiver registers itself as soon as it is constructed and keeps receiving
 * until unregister is called, so each instance needs one unregister once its listener should stop
 * hearing events.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

@SuppressLint("Registered")
public class MRAIDBroadcastReceiver extends BroadcastReceiver {


    /**
     * These actions are both the filter the constructor registers and the only actions onReceive
     * maps to listener calls, so a new event needs an entry in both places.
     */
    private static final String ACTION_MRAID_SHOW = "com.belbelix.action.interstitial.show";
    private static final String ACTION_MRAID_HIDE = "com.belbelix.action.interstitial.hide";
    private static final String ACTION_MRAID_CLICK = "com.belbelix.action.interstitial.click";

    @Nullable
    public Context context;
    @Nullable
    public final MRAIDBroadcastReceiver.Listener listener;

    public MRAIDBroadcastReceiver(@NonNull Context context, @Nullable Listener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MRAID_SHOW);
        intentFilter.addAction(ACTION_MRAID_HIDE);
        intentFilter.addAction(ACTION_MRAID_CLICK);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    public static void sendShow(@NonNull Context context) {
        sendAction(context, ACTION_MRAID_SHOW);
    }

    public static void sendAction(@NonNull Context context, @NonNull String action) {
        // No extras are attached; the action string alone identifies the event.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent(action));
    }

    public static void sendHide(@NonNull Context context) {
        sendAction(context, ACTION_MRAID_HIDE);
    }

    public static void sendClick(@NonNull Context context) {
        sendAction(context, ACTION_MRAID_CLICK);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener the broadcast is dropped, but the receiver stays registered.
        if (listener == null) {
            return;
        }
        String intentAction = intent.getAction();
        if (ACTION_MRAID_SHOW.equals(intentAction)) {
            listener.mraidInterstitialShow();
        } else if (ACTION_MRAID_HIDE.equals(intentAction)) {
            listener.mraidInterstitialHide();
        } else if (ACTION_MRAID_CLICK.equals(intentAction)) {
            listener.mraidInterstitialClick();
        }
    }

    public void unregister() {
        // Clearing context makes any later unregister call a no-op.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    public interface Listener {
        void mraidInterstitialShow();
        void mraidInterstitialHide();
        void mraidInterstitialClick();
    }
}
