/*
 * Static state and helpers for discovering media players through a Registrar service.
 * initializeWithAppId stores the callback, application id and search filter, clears the device
 * cache and binds the service with mListener. Once an injector is set, initRegistrarListener
 * registers the listener processor, starts a search and reports the initial players. getHandler
 * blocks until mIsWhisperPlayAvailable is true. The notify methods report players to the callback,
 * and mDevices caches players by id. shutdownAdapter and reset undo this setup.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Client for interacting with WhisperPlay media player routes
 *
 * Users can provide a listener implementing the
 * {@link PlayerDiscovery.Listener} interface to be notified as media players
 * are discovered and lost.
 */
public class WhisperPlayAdapter {

	/* Application instance ID used to filter discovered players */
    public static String appId;

    /* Search criteria used to filter discovered players */
    public static DeviceFilter mSearchCriteria;

    /* Package name for initialized application */
    public static String packageName;

    public static final int LIMIT = 12;

    /* Player discovery callback interface */
    public static PlayerDiscovery.Listener mCallback;

    /* Listener registered with the service binder */
    public static final ConnectionListener mListener = new AdapterConnectionListener();

    /* Cache of discovered player */
    public static Map<String, DiscoveredPlayer> mDevices = new HashMap<String, DiscoveredPlayer>();

    /* Object to synchronize registrar access on */
    public static Object mRegistrarLock = new Object();

    /* Object to synchronize callback handler access on */
    public static Object mHandlerLock = new Object();

    /* Injector instance */
    public static ServiceProvider mInjector = null;

    public static final String TAG = "WPControllerAdapter";

    /**
     * Volatile so that the waiting loop in getHandler sees updates made on other threads.
     */
    public static volatile boolean mIsWhisperPlayAvailable = false;

    /**
     * Returns the value it stored.
     */
    public static boolean setAvailable(boolean available) {
        return mIsWhisperPlayAvailable = available;
    }

    public WhisperPlayAdapter() {
    }

    public static final void initRegistrarListener() {
        ServiceConnection<Registrar.Client, Registrar.Iface> conn = null;

        /* Connect to Registrar service to setup push based updates */
        try {
            // The connection is closed in the finally block whether the work succeeds or throws.
            // Only TException is caught and logged; other exceptions propagate after the close.
            conn = RouterUtils.connectToRegistrar();
            Registrar.Client reg = conn.getClient();
            // Without an injector, the call only connects, logs and closes.
            if (mInjector != null) {

                // Shares mRegistrarLock with removeRegistrarListener, so adding and removing the
                // listener never interleave.
                synchronized (mRegistrarLock) {
                    /* Setup discovery listener */
                    ProcessorService processor = (ProcessorService) mInjector.getService(RegistrarListenerService.class);
                    reg.addListener(processor.getProcessor());
                    Log.i(TAG,"initRegistrarListener - searchAll");
                    // A null transport list becomes an empty one; otherwise "tcomm" is removed
                    // before the search.
                    List<String> transports = reg.getTransports();
                    if (transports != null) {
                        /* Leave the tcomm transport out of the search */
                        transports.remove("tcomm");
                    } else {
                        /* No transports to limit search to */
                        transports = new ArrayList<String>();
                    }
                    /* Trigger device discovery over the remaining transports */
                    reg.searchAll(null, transports, false);
                    // Uses mSearchCriteria from initializeWithAppId, so initialization must come
                    // first.
                    List<CallOptions> devices = searchDevices(reg, mSearchCriteria);
                    if (devices != null) {
                        for (CallOptions device : devices) {

                            try {
                                DiscoveredPlayer md = new DiscoveredPlayer(device);
                                // Each player is reported through a new wrapper that is not put in
                                // mDevices. A failing or null callback is logged per device, and
                                // the loop goes on.
                                mCallback.playerDiscovered(md);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception in client discovery callback", e);
                            }
                        }
                    }
                    Log.i(TAG, "Number of initial devices supporting:" +
                            ((devices != null) ? devices.size() : 0));
                }
            } else {
                Log.e(TAG, "initRegistrar - CallbackHandler was null");
            }
        } catch (TException e) {
            Log.e(TAG, "TException connecting to registrar", e);
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }


    /* This function gets a snapshot of known media player
     * devices using the registrar search device api
     */
    public static List<CallOptions> searchDevices(Registrar.Client reg, DeviceFilter cond)
            throws TException {

        /* Get initial set of devices using the registrar client */
        List<CallOptions> allDevices = reg.searchDevices(cond);

        /* Player list to be returned */
        List<CallOptions> deviceList = new ArrayList<CallOptions>();

        // Keeps only devices that isCloudOnly rejects.
        for (CallOptions device : allDevices) {
            /* Skip players that are reachable only through the cloud route */
            if (!isCloudOnly(device)) {
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    public static boolean isCloudOnly(CallOptions device) {
        // Starts as true, so a device without routes, or with an empty route map, counts as
        // cloud-only. Routes {cloud} give true, {cloud, inet} give false, and any map without
        // "cloud" gives false.
        boolean cloudOnly = true;
        if (device.hasRoutes()) {
        	Map<String, ?> tuples = device.getRoutes();
 
        	Log.d(TAG,"device="+device.getId()+" routes="+tuples.keySet().toString());

        	if (tuples.size() > 0) {                
        		if (tuples.containsKey("cloud")) {
        			cloudOnly = (tuples.size() == 1);
        		} else {
        			cloudOnly = false;
        		}
        	}
        }
     
        return cloudOnly;
    }


    public static final CallbackHandler getHandler() {

        /* Block until shared state has been initialized */
        synchronized (mHandlerLock) {
            // Loops until the flag is true. wait releases mHandlerLock and returns only on a
            // notify of that lock, an interrupt or a spurious wakeup, after which the flag is
            // checked again.
            while (!mIsWhisperPlayAvailable) {
                try {
                    Log.d(TAG,"getHandler - wait for WhisperPlayAvailable");
                    mHandlerLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps waiting.
                    Log.e(TAG,"InterruptedException msg=" + e);
                }
            }
        }

        CallbackHandler handler = null;
        // Returns null when no injector is set.
        if (mInjector != null) {
            ProcessorService processor = (ProcessorService) mInjector.getService(ControllerService.class);
            handler = processor.getProcessor();

            /* Set default options when none are present */
            if (null == handler.description.getOptions()) {
                handler.description.setOptions(new DescriptionOptions());
            }

            /* Setup device information fields */
            handler.description.deviceInfo.setManufacturer(Build.MANUFACTURER);
            handler.description.deviceInfo.setModel(Build.MODEL);
            handler.description.deviceInfo.setManufacturerIsSet(true);
            handler.description.deviceInfo.setModelIsSet(true);

            ExtendedInfo slm = new ExtendedInfo();
            Map<String,String> lm = new HashMap<String,String>();
            // Any existing extended info and its attribute map are reused, so earlier attributes
            // stay. The fixed version entry is added or overwritten.
            if (null != handler.description.deviceInfo.getExtendedInfo()) {
                slm = handler.description.deviceInfo.getExtendedInfo();
                if (null != slm.getAttributes()) {
                    lm = slm.getAttributes();
                }
            }

            lm.put("FlingSDKVersion", "1.3.5");
            slm.setAttributes(lm);
            slm.setAttributesIsSet(true);
            handler.description.deviceInfo.setExtendedInfo(slm);
            handler.description.deviceInfo.setExtendedInfoIsSet(true);
        } else {
            Log.e(TAG, "getHandler - mCallbackHandler was null");
        }
        return handler;
    }

    public static final CallbackHandler registerHandlerForDevice(CallOptions device) {
        CallbackHandler handler = null;
        // Returns null without waiting when the id is already cached; otherwise it may block in
        // getHandler.
        if (mDevices.containsKey(device.getId())) {
            Log.i(TAG,"registerHandlerForDevice - already registered");
        } else {
            Log.i(TAG,"registerHandlerForDevice - getting from processor");
            handler = getHandler();
        }
        return handler;
    }

    public static final void unregisterHandlerForDevice(CallOptions device) {
        Log.i(TAG,"unregisterHandlerForDevice - Removing device from the map");
        mDevices.remove(device.getId());
    }

    public static final void notifyPlayerDiscovered(CallOptions device) {
        if (mCallback != null) {

            /* Reuse the cached player if there is one */
            try {
                // A cached player is reused. A new wrapper is made for unknown devices but is not
                // cached.
                DiscoveredPlayer md = mDevices.get(device.getId());
                if (null==md) {
                    md = new DiscoveredPlayer(device);
                }

                mCallback.playerDiscovered(md);
            } catch (Exception e) {
                Log.e(TAG, "Exception in client discovery callback", e);
            }
        }
    }

    public static final void notifyPlayerLost(CallOptions device) {
        if (mCallback != null) {
        	try {
        		// Removes the device from the cache. An uncached device is still reported, through
        		// a new wrapper.
        		DiscoveredPlayer md = mDevices.remove(device.getId());
        		if (null==md) {
        			md = new DiscoveredPlayer(device);
        		}
        		mCallback.playerLost(md);
        	} catch (Exception e) {
        		Log.e(TAG, "Exception in client discovery (removed) callback", e);
        	}
        }
    }

    public static final void updateDeviceRoute(String device, PlayerRoute route, long token) {
        // An id that is not cached is ignored.
        DiscoveredPlayer md = mDevices.get(device);
        if (null!=md) {
            md.updateRoute(route, token);
        }
    }

    /**
     * Handle application shutdown
     */
    public static void shutdownAdapter() {
    	 Log.i("WPControllerAdapter", "shutdownAdapter - Init");
        if (mInjector != null) {
        	Log.i("WPControllerAdapter", "shutdownAdapter - Enter");
            // Runs only when an injector is set. The injector is cleared afterwards, so later
            // calls do nothing.
            teardown(); /* Remove the registrar listener and stop the injector */
            mInjector.stop();
            setInjector(null);
            Log.i("WPControllerAdapter", "shutdownAdapter - Exit");
        }
    }

    public static final void reset() {
        // The callback is cleared before shutdown, so the notify methods stop reporting. Then the
        // binding made in initializeWithAppId is undone and availability is reset.
        mCallback = null;
        shutdownAdapter();
        ServiceBinder.unbind(mListener);
        setAvailable(false);
    }

    public static ServiceProvider setInjector(ServiceProvider injector) {
        mInjector = injector;
        return injector;
    }

    public static ServiceProvider getInjector() {
        return mInjector;
    }

    public static void refreshRegistrar() {
        initRegistrarListener();
    }

    public static void removeRegistrarListener() {
        // Every exception is logged and swallowed. The inner finally closes the connection once it
        // has been made.
        try {
            Log.i(TAG,"removeRegistrarListener - Enter");

            /* Connect to Registrar service to remove the listener */
            ServiceConnection<Registrar.Client, Registrar.Iface> conn = RouterUtils.connectToRegistrar();
            try {
                Registrar.Client reg = conn.getClient();
                if (mInjector != null) {
                    synchronized (mRegistrarLock) {
                        ProcessorService processor = (ProcessorService) mInjector.getService(RegistrarListenerService.class);
                        reg.removeListener(processor.getProcessor());
                        Log.i(TAG,"removeRegistrarListener - Exit");

                    }
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception msg= ", e);
        }
    }

    /**
     * Initializes the adapter with the default application ID.
     */
    public static final void initialize(Context context, PlayerDiscovery.Listener callback) {
        // Passes the built-in application id.
        initializeWithAppId(context, "amzn.thin.pl", callback);
    }

    public static final void initializeWithAppId(Context context,
            String applicationId,
            PlayerDiscovery.Listener callback) {
        /* Capture player callbacks */
        mCallback = callback;
        // Later filtering and createRegistrarClient depend on appId, so it must be set before
        // discovery starts.
        appId = applicationId;
        packageName = context.getPackageName();
        mSearchCriteria = new Filters.AppFilter(appId);
        // Cached players from an earlier session are dropped.
        mDevices.clear();

        // Binds with the same mListener that reset unbinds, after all the fields above are set.
        ServiceBinder.bind(context,mListener);
    }

    /**
     * Unregister the registrar listener and stop the injector
     */
    public static void teardown() {
        removeRegistrarListener();
        // Needs a non-null injector, which shutdownAdapter checks before calling this.
        mInjector.stop();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static Object getHandlerLock() {
        return mHandlerLock;
    }

    public static PlayerDiscovery.Listener getCallback() {
        return mCallback;
    }

    public static final ServiceConnection<MediaPlayerService.Client, MediaPlayerService.Iface> createRegistrarClient(CallOptions device) {

        ServiceConnection<MediaPlayerService.Client, MediaPlayerService.Iface> rc = null;

        // The filter combines the current appId with the device to build the connection target.
        Filters.DeviceAppFilter rebuilder = new Filters.DeviceAppFilter(appId, device);
        rc = new ServiceConnection<MediaPlayerService.Client, MediaPlayerService.Iface>(
                device,
                RouterUtils.createTarget(rebuilder),
                new MediaPlayerService.Iface.Factory());

        return rc;
    }

    public static final Map<String, DiscoveredPlayer> getDevices() {
        // Returns the live cache itself, so callers see and affect later changes.
        return mDevices;
    }

}
