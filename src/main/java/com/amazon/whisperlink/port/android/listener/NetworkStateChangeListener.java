package com.amazon.whisperlink.port.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import unnamed.ConnectivityRunnable;
import unnamed.PlatformManager;
import unnamed.WhisperLinkLog;

public class NetworkStateChangeListener extends BroadcastReceiver {
    public static final String TAG = "NetworkStateChangeListener";
    public HandlerThread handlerThread;
    public Handler handler;
    // 8 marks "no tracked network"; only 1 (wifi) and 9 (ethernet) are tracked
    public int lastNetworkType = 8;
    /**
     * Only the deprecated constructor sets this, so start and stop do anything only for instances
     * built that way.
     */
    public volatile boolean enabled = false;

    @Deprecated
    public NetworkStateChangeListener() {
        this.enabled = true;
    }

    /**
     * A handler is required because connectivity changes are posted to it. This instance owns no
     * thread, so start and stop leave the caller's handler alone.
     */
    public NetworkStateChangeListener(Handler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("Input handler is null");
        }
        this.handler = handler;
        this.enabled = false;
    }

    @Deprecated
    public void start() {
        if (this.enabled) {
            // Stopping any existing thread first keeps at most one handler thread alive across
            // repeated starts.
            stopHandlerThread();
            startHandlerThread();
            WhisperLinkLog.logDebug(TAG, "started handlerThread, threadid: " + this.handlerThread.getThreadId());
        }
    }

    @Deprecated
    public void stop() {
        if (this.enabled) {
            stopHandlerThread();
            // After this, no connectivity change may be posted until start is called again.
            this.handler = null;
            WhisperLinkLog.logDebug(TAG, "handler is unset");
        }
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WhisperLinkLog.logDebug(TAG, "onReceive intent : " + action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            handleConnectivityChange(context, intent);
        } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            handleBluetoothState(context, intent);
        }
    }

    private void handleBluetoothState(Context context, Intent intent) {
        // A missing extra gives -1, which matches no case. 12 and 10 are BluetoothAdapter.STATE_ON
        // and STATE_OFF; the turning-on and turning-off states fall to default and are ignored.
        switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1)) {
            case 12:
                PlatformManager.peekInstance().pauseChannel("bt");
                return;
            case 10:
                PlatformManager.peekInstance().resumeChannel("bt");
                return;
            default:
                return;
        }
    }

    private void handleConnectivityChange(Context context, Intent intent) {
        // A missing extra is read as connected, leaving the decision to the connectivity manager
        // checks below.
        boolean isThereConnectivity = !intent.getBooleanExtra("noConnectivity", false);
        ConnectivityManager cm = null;
        if (isThereConnectivity) {
            cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm == null) {
                WhisperLinkLog.logError(TAG, "No connectivity manager found on platform");
            }
        }
        if (!isThereConnectivity || cm == null) {
            // A disconnect is posted only when a tracked network was last reported, so repeated
            // loss broadcasts produce a single event.
            if (this.lastNetworkType == 9 || this.lastNetworkType == 1) {
                postConnectivityChange(false);
            }
            this.lastNetworkType = 8;
            WhisperLinkLog.logWarning(TAG, "No connectivity, returning");
            return;
        }
        boolean isLastNetworkConnected = isNetworkConnected(this.lastNetworkType, cm);
        WhisperLinkLog.logWarning(TAG, "lastActiveNetwork, " + this.lastNetworkType + ", is connected? " + isLastNetworkConnected);
        // While the last tracked network stays connected, nothing is posted, even if the active
        // network has changed.
        if (!isLastNetworkConnected) {
            if (this.lastNetworkType != 8) {
                postConnectivityChange(false);
                this.lastNetworkType = 8;
            }
            // Example: the last type is 1 (wifi) and it drops while mobile data stays active.
            // False is posted, the active type 0 is untracked, and lastNetworkType stays 8 until
            // wifi or ethernet connects.
            NetworkInfo currActiveNetwork = cm.getActiveNetworkInfo();
            if (currActiveNetwork != null) {
                WhisperLinkLog.logWarning(TAG, "currActiveNetwork: " + currActiveNetwork.getType() + " " + currActiveNetwork.getTypeName());
                if (isNetworkConnected(currActiveNetwork.getType(), cm)) {
                    WhisperLinkLog.logWarning(TAG, "currActiveNetwork: " + currActiveNetwork.getType() + " " + currActiveNetwork.getTypeName() + " is connected");
                    postConnectivityChange(true);
                    this.lastNetworkType = currActiveNetwork.getType();
                }
            }
        }
    }

    /**
     * Any other type, including the 8 marker, returns false without a query, so an untracked last
     * network always falls through to the active-network check.
     */
    private boolean isNetworkConnected(int networkType, ConnectivityManager cm) {
        switch (networkType) {
            case 1:
            case 9:
                NetworkInfo networkInfo = cm.getNetworkInfo(networkType);
                return networkInfo != null && networkInfo.isConnected();
            default:
                return false;
        }
    }

    private void postConnectivityChange(boolean isInternetConnected) {
        WhisperLinkLog.logWarning(TAG, "Posting Connectivity Change to: " + isInternetConnected);
        this.handler.post(new ConnectivityRunnable(this, isInternetConnected));
    }

    /**
     * Synchronized, so the channel calls for two events never interleave.
     */
    public synchronized void onNetworkStateChanged(boolean isNetworkConnected) {
        WhisperLinkLog.logWarning(TAG, "trigger network connected/disconnected event to connectivity : " + isNetworkConnected);
        if (isNetworkConnected) {
            PlatformManager.peekInstance().pauseChannel("inet");
            PlatformManager.peekInstance().pauseChannel("cloud");
        } else {
            PlatformManager.peekInstance().resumeChannel("inet");
            PlatformManager.peekInstance().resumeChannel("cloud");
        }
    }

    private void stopHandlerThread() {
        if (this.handlerThread != null) {
            int handlerThreadId = this.handlerThread.getThreadId();
            // quit discards any connectivity runnables still queued on this thread.
            this.handlerThread.quit();
            this.handlerThread.interrupt();
            this.handlerThread = null;
            WhisperLinkLog.logDebug(TAG, "stopped handlerThread, threadid: " + handlerThreadId);
        }
    }

    private void startHandlerThread() {
        this.handlerThread = new HandlerThread("NetworkStateChangeHandler");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }
}
