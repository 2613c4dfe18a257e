/*
 * An abstract Android service that owns one NanoHTTPD server and drives it from start intents
 * carrying one of three action strings, with subclasses supplying the server and the binder.
 * onCreate makes the service foreground on API 26+ and builds the binder that onBind hands out.
 * onStartCommand passes the intent's action through handleIntent and handleAction to startCast,
 * stopCast or closeConnections. startCast looks up the local IP address and starts a fresh server
 * only when none is alive; stopCast stops the server, leaves the foreground state and stops the
 * service, and onDestroy runs it as well. The fields server, ipAddress and binder carry this state
 * between calls.
 */
package es.talleza.player.cast;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talleza.utilities.HttpUtils;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * Extend this class to use it as a bind service
 *
 */
public abstract class AbsCastHttpService extends Service {

    /**
     * Close current connections
     */
    public static final String ACTION_CLOSE = "multicast.cast.actions.action.CLOSE";
    /**
     * Start the web server
     */
    public static final String ACTION_START = "multicast.cast.actions.action.START";
    /**
     * Stop the web server and the service
     */
    public static final String ACTION_STOP = "multicast.cast.actions.action.STOP";

    public NanoHTTPD server;
    public String ipAddress;
    public String castName;
    public IBinder binder;

    public AbsCastHttpService(String castName) {
        this.castName = castName;
    }

    private void onStarted(){

    }

    /**
     * Any earlier server is stopped first, so the field never drops a running instance; the new
     * one is built for the address that startCast just stored.
     */
    private void startServer() throws IOException {
        stopServer();
        server = createServer(ipAddress);
        server.start();
    }

    private void stopForegroundNotification(){
        Logs.verbose("logs", "IJCAST STOP FOREGROUND!!!!!!");
        stopForeground(true);
    }

    private void stopServer() {
        if (server != null){
            Logs.verbose("logs", "IJCAST SERVER STOP!!!!!!");
            server.stop();
        }
    }

    /**
     * startServer calls start() on whatever this returns, so it must be a not-yet-started server.
     */
    public abstract NanoHTTPD createServer(String ipAddress);

    public abstract IBinder createBinder();

    /**
     * Each action string is tested on its own; an action matching none of the three does nothing,
     * and handleIntent has already filtered out a null action.
     */
    public void handleAction(Intent intent, String action) {
        if (action.equals(ACTION_CLOSE)) {
            closeConnections();
            Logs.verbose("logs", "IJCAST CLOSE!!!!!!");
        }
        if (action.equals(ACTION_START)) {
            startCast();
        }
        if (action.equals(ACTION_STOP)) {
            Logs.verbose("logs", "IJCAST STOP!!!!!!");
            stopCast();
        }
    }

    /**
     * Get current ip address (null if it's not started)
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Get the NanoHTTPD listening port
     */
    public Integer getPort() {
        return server != null ? server.getListeningPort() : null;
    }

    /**
     * Checks if the NanoHTTPD is running
     *
     * @return true if it is, false if not
     */
    public boolean isServerRunning() {
        // A stopped server stays in the field, so isAlive is what tells a stopped instance from a
        // running one.
        return server != null && server.isAlive();
    }

    /**
     * Start a new http server
     */
    public void startCast() {
        try {
            // A repeated START while the server is alive neither restarts it nor refreshes
            // ipAddress.
            if (!isServerRunning()) {
                ipAddress = HttpUtils.getLocalIpAddress(true);
                startServer();
                onStarted();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The server is stopped before the notification is removed and the service stopped, so no
     * request is served after the service is gone.
     */
    public void stopCast(){
        stopServer();
        stopForegroundNotification();
        stopSelf();
        Logs.verbose("logs", "IJCAST STOP SERVICE!!!!!!");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Start foreground for oreo
        if (android.os.Build.VERSION.SDK_INT >= 26){
            // Create Notification
            Notification.Builder builder = new Notification.Builder(this, Strings.md5("Controles Cast"));
            Notification notification = builder.build();
            // Notification id 1 with a channel id hashed from a fixed label; stopForeground(true)
            // later removes this same notification.
            startForeground(1, notification);
        }

        // Built once per service instance, so every onBind call returns the same binder.
        binder = createBinder();
    }

    @Override
    public void onDestroy() {
        stopCast();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        // START_STICKY lets the system recreate the service with a null intent, which is why the
        // intent is checked above.
        return START_STICKY;
    }

    public void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            handleAction(intent, action);
        }
    }

    public void closeConnections() {
        if (server != null){
            Logs.verbose("logs", "IJCAST CLOSE ALL CONNECTIONS!!!!!!");
            server.closeAllConnections();
        }
    }
}
