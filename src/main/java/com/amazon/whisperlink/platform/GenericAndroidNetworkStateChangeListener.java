package com.amazon.whisperlink.platform;

import android.content.IntentFilter;
import android.os.Handler;

import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;

import unnamed.ConnectionListener;
import unnamed.PlatformManager;
import unnamed.WhisperLinkLog;

public class GenericAndroidNetworkStateChangeListener extends NetworkStateChangeListener {
    public static final String TAG2 = "GenericAndroidNetworkStateChangeListener";
    public ConnectionListener listener;

    public GenericAndroidNetworkStateChangeListener(Handler handler, ConnectionListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return intentFilter;
    }

    @Override
    public synchronized void onNetworkStateChanged(boolean isNetworkConnected) {
        WhisperLinkLog.logWarning(TAG2, "Set Connectivity, is network connected: " + isNetworkConnected);
        if (isNetworkConnected) {
            PlatformManager.peekInstance().pauseChannel("inet");
        } else {
            PlatformManager.peekInstance().resumeChannel("inet");
        }
    }
}
