/*
 * Manages a lazily opened connection to a cache service from which ad responses are fetched.
 * initialize stores the application context once. Depending on configuration flags, it then either
 * connects at once or hands a callback to zzbv.zzen(). connect creates and starts a client with
 * connected and disconnected callbacks. The static accessors expose the lock, connection and
 * service fields to other classes in the package. All of this state is meant to be read and
 * written under the single lock object. fetchFromCache falls back to an empty response when no
 * service is bound or the call fails. scheduleRefresh reconnects and re-posts the refresh task on
 * the main-thread handler.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.internal.zzbv;
import com.google.android.gms.internal.ads.zzhi;
import com.google.android.gms.internal.ads.zzhl;

import javax.annotation.concurrent.GuardedBy;

@KeepAnnotation2
public final class CacheServiceManager {
    public final Object lock = new Object();
    /**
     * Created once so that removeCallbacks in scheduleRefresh can find and cancel the pending post
     * of this same instance before posting it again.
     */
    public final Runnable cleanupTask = new RefreshTask(this);
    @Nullable
    @GuardedBy("mLock")
    public Context appContext;
    @Nullable
    @GuardedBy("mLock")
    public CacheServiceClient connection;
    @Nullable
    @GuardedBy("mLock")
    public AdRequester cacheService;

    // Always clears the connection and returns null, whatever client is passed.
    public static CacheServiceClient clearConnection(CacheServiceManager manager, CacheServiceClient client) {
        manager.connection = null;
        return null;
    }

    public static AdRequester setCacheService(CacheServiceManager manager, AdRequester requester) {
        manager.cacheService = requester;
        return requester;
    }

    public static void disconnectService(CacheServiceManager manager) {
        manager.disconnect();
    }

    public static void connectService(CacheServiceManager manager) {
        manager.connect();
    }

    public static Object getLock(CacheServiceManager manager) {
        return manager.lock;
    }

    public static CacheServiceClient getConnection(CacheServiceManager manager) {
        return manager.connection;
    }

    /**
     * Returns early when there is no connection, so repeated calls do nothing. Otherwise it
     * disconnects the client only if it is connected or connecting. It then clears both the
     * connection and the service, so fetchFromCache falls back to empty responses.
     */
    private final void disconnect() {
        synchronized (this.lock) {
            if (this.connection == null) {
                return;
            }
            if (this.connection.isConnected() || this.connection.isConnecting()) {
                this.connection.disconnect();
            }
            this.connection = null;
            this.cacheService = null;
            // Sends any Binder commands queued on this thread to the kernel right after the
            // teardown.
            Binder.flushPendingCommands();
        }
    }

    private final void connect() {
        synchronized (this.lock) {
            // Connects only after initialize has stored a context and while no client exists, so
            // repeated calls never create a second client.
            if (this.appContext != null && this.connection == null) {
                ConnectedCallback connectedCallback = new ConnectedCallback(this);
                DisconnectedCallback disconnectedCallback = new DisconnectedCallback(this);
                this.connection = new CacheServiceClient(this.appContext, zzbv.zzez().a(), connectedCallback, disconnectedCallback);
                this.connection.start();
            }
        }
    }
    public final void initialize(Context context) {
        if (context != null) {
            synchronized (this.lock) {
                // Only the first call with a non-null context takes effect, and later calls return
                // here; a null context is ignored entirely.
                if (this.appContext != null) {
                    return;
                }
                this.appContext = context.getApplicationContext();
                ConfigKey2<Boolean> connectKey = ConfigKeys.CONNECT_ON_INIT_ENABLED;
                // When connect-on-init is off and the callback flag is on, a BooleanCallback2 is
                // handed to zzbv.zzen() instead. With both flags off, initialize only stores the
                // context.
                if (ConfigManager.getInstance().get(connectKey).booleanValue()) {
                    connect();
                } else {
                    ConfigKey2<Boolean> callbackKey = ConfigKeys.CALLBACK_ENABLED;
                    if (ConfigManager.getInstance().get(callbackKey).booleanValue()) {
                        BooleanCallback2 callback = new BooleanCallback2(this);
                        zzbv.zzen().a(callback);
                    }
                }
            }
        }
    }

    /**
     * Holds the lock for the whole remote call, so a concurrent disconnect waits until the request
     * finishes. A missing service or a RemoteException yields an empty zzhi rather than an
     * exception.
     */
    public final zzhi fetchFromCache(zzhl request) {
        synchronized (lock) {
            if (cacheService == null) {
                return new zzhi();
            }
            try {
                return cacheService.requestAd(request);
            } catch (RemoteException e) {
                AdLog.logError("Unable to call into cache service.", e);
                return new zzhi();
            }
        }
    }

    /**
     * Does nothing unless the refresh flag is on. Removing the task before posting it keeps at
     * most one refresh pending; with a configured interval of 60000 ms, the task runs 60000 ms
     * after the latest call.
     */
    public final void scheduleRefresh() {
        ConfigKey2<Boolean> flag = ConfigKeys.SCHEDULE_REFRESH_ENABLED;
        if (ConfigManager.getInstance().get(flag).booleanValue()) {
            synchronized (lock) {
                connect();
                zzbv.zzek();
                MainThread3.handler.removeCallbacks(cleanupTask);
                zzbv.zzek();
                Handler handler = MainThread3.handler;
                Runnable task = cleanupTask;
                ConfigKey2<Long> intervalKey = ConfigKeys.REFRESH_INTERVAL_MS;
                handler.postDelayed(task, ConfigManager.getInstance().get(intervalKey).longValue());
            }
        }
    }
}
