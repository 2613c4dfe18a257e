/*
 * Bridges a discovery service to a single client listener for devices that offer the install
 * service. start stores the listener and a service-id filter and hands a platform callback to zm.
 * registerListener then connects to the discovery service, registers the registrar's install
 * callback, and starts a search over the available explorers minus tcomm. It also reports each
 * known device that isExcludedDevice lets through. All state is static and shared: the listener,
 * filter, registrar and a lock that serializes registration and deregistration. stop clears the
 * listener before shutting the registrar down, so later device events are dropped.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class InstallDiscoveryAdapter {

    public static final String serviceClassName = "com.amazon.whisperplay.install.impl.WhisperPlayInstallServiceAdaptor";
    /**
     * Set by start, so start must run before registerListener uses it to pick known devices.
     */
    public static DescriptionQuery serviceFilter;
    /**
     * Server holding the install callback processor. registerListener and unregisterListener skip
     * the discovery calls while it is null, and shutdownAdapter clears it.
     */
    public static WhisperPlayServer registrar;
    public static InstallDiscovery.IInstallDiscoveryListener discoveryListener;
    /**
     * Guards the register and deregister calls so the two cannot interleave.
     */
    public static Object lock = new Object();
    /**
     * One callback instance is shared by the start and stop calls to zm.a, so both pass the same
     * object.
     */
    public static final PlatformListener discoveryCallback = new DiscoveryPlatformListener();

    public static WhisperPlayServer setRegistrar(WhisperPlayServer wps)
    {
        registrar = wps;
        return wps;
    }

    public static String getServiceClassName()
    {
        return serviceClassName;
    }

    public static WhisperPlayServer getRegistrar()
    {
        return registrar;
    }

    /**
     * Re-runs the whole registration, including a new search and re-reporting of the known
     * devices.
     */
    public static void refreshRegistrar()
    {
        registerListener();
    }

    public static InstallDiscovery.IInstallDiscoveryListener getDiscoveryListener()
    {
        return discoveryListener;
    }

    public static final void start(Context context, InstallDiscovery.IInstallDiscoveryListener listener)
    {
        discoveryListener = listener;
        serviceFilter = new ServiceFilters.ServiceIdFilter("amzn.wp.install");
        zm.a(context, discoveryCallback);
    }

    public static final void stop()
    {
        // Cleared first so the null checks in notifyDeviceAdded and notifyDeviceRemoved ignore
        // events that arrive during shutdown.
        discoveryListener = null;
        shutdownAdapter();
        zm.a(discoveryCallback);
    }

    /**
     * Wraps the device in a new client object on each call. Any exception from the listener is
     * logged so it does not propagate back into the discovery callback.
     */
    public static final void notifyDeviceAdded(Hk device)
    {
        if(discoveryListener != null)
        {
            try
            {
                DiscoveredDeviceClient diceClient = new DiscoveredDeviceClient(device);
                discoveryListener.onDeviceAdded(diceClient);
            }
            catch(Exception ex)
            {
                Log.e(serviceClassName, "Exception in client discovery callback", ex);
            }
        }
    }

    /**
     * Same handling as notifyDeviceAdded, for removals. The removed device gets a fresh wrapper,
     * not the one passed when it was added.
     */
    public static final void notifyDeviceRemoved(Hk device)
    {
        if(discoveryListener != null)
        {
            try
            {
                DiscoveredDeviceClient diceClient = new DiscoveredDeviceClient(device);
                discoveryListener.onDeviceRemoved(diceClient);
            }
            catch(Exception ex)
            {
                Log.e(serviceClassName, "Exception in client discovery (removed) callback", ex);
            }
        }
    }

    /**
     * Builds a connection for the install service on one specific device, using a filter bound to
     * both the service id and that device.
     */
    public static final ServiceConnection2<InstallService.Iface, InstallService.Client>
    createDeviceClient(Hk device)
    {
        ServiceFilters.ServiceIdDeviceFilter filter =
                new ServiceFilters.ServiceIdDeviceFilter("amzn.wp.install", device);
        return new ServiceConnection2<InstallService.Iface, InstallService.Client>(device,
                Eo.a(filter), new InstallService.Client.Factory());
    }

    public static final void registerListener()
    {
        // Declared outside the try so the finally block can disconnect it even after a TException.
        // It stays null if Eo.a itself throws.
        ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> svcConn = null;
        try
        {
            svcConn = Eo.a();
            DiscoveryService.Iface regClient = svcConn.connectDefault();
            if(registrar != null)
            {
                synchronized(lock)
                {
                    // The callback config comes from the registrar's InstallCallbackService
                    // processor, the same one unregisterListener later deregisters.
                    regClient.addRegistrarListener(((CallbackService) registrar.getProcessorByClass(InstallCallbackService.class)).getConfig());

                    Log.i(serviceClassName, "initRegistrarListener - searchAll");
                    List<String> explorers = regClient.getAvailableExplorers();
                    if(explorers != null)
                    {
                        // tcomm is removed before searching. A null list becomes an empty one, so
                        // searchAll is given a list in both branches.
                        explorers.remove("tcomm");
                    }
                    else
                    {
                        explorers = new ArrayList<String>();
                    }
                    regClient.searchAll(null, explorers, false);

                    // Known devices are read after the search starts, and each one is reported to
                    // the listener as added. A listener exception for one device is logged and the
                    // loop moves on to the next.
                    List<Hk> deviceList = getDiscoveredDevices(regClient, serviceFilter);
                    if(deviceList != null)
                    {
                        for(Hk device : deviceList)
                        {
                            try
                            {
                                discoveryListener.onDeviceAdded(new DiscoveredDeviceClient(device));
                            }
                            catch (Exception ex)
                            {
                                Log.e(serviceClassName, "Exception in client discovery callback", ex);
                            }
                        }
                    }
                    Log.i(serviceClassName, "Number of initial devices supporting:"
                            + (deviceList != null ? deviceList.size() : 0));
                }
            }
            else
            {
                // Without a registrar there is no callback to register, so nothing is searched or
                // reported.
                Log.e(serviceClassName, "initRegistrar - CallbackHandler was null");
            }
        }
        catch(TException ex)
        {
            Log.e(serviceClassName, "TException connecting to registrar", ex);
        }
        finally
        {
            if(svcConn != null)
            {
                svcConn.disconnect();
            }
        }
    }

    /**
     * Deregisters the callback config that registerListener added. Every failure, including a
     * failed connection, is only logged.
     */
    public static void unregisterListener()
    {
        try
        {
            Log.i(serviceClassName, "removeRegistrarListener - Enter");
            ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> svcConn =
                    Eo.a();
            try
            {
                DiscoveryService.Iface regClient = svcConn.connectDefault();
                if (registrar != null)
                {
                    synchronized (lock)
                    {
                        regClient.deregisterCallback(((CallbackService) registrar.getProcessorByClass(InstallCallbackService.class)).getConfig());
                        Log.i(serviceClassName, "removeRegistrarListener - Exit");
                    }
                } //else we never registered. no point removing the callback
            }
            finally
            {
                svcConn.disconnect();
            }
        }
        catch(Exception ex)
        {
            Log.e(serviceClassName, "Exception msg= ", ex);
        }
    }

    /**
     * Precondition: registrar must be non-null, which shutdownAdapter checks before calling.
     * Deregistration happens before the registrar is stopped.
     */
    public static void stopRegistrar()
    {
        unregisterListener();
        registrar.stop();
    }

    public static void shutdownAdapter()
    {
        Log.i(serviceClassName, "shutdownAdapter - Init");
        // A second call does nothing, because the first one sets registrar to null.
        if(registrar != null)
        {
            Log.i(serviceClassName, "shutdownAdapter - Enter");
            stopRegistrar();
            registrar = null;
            Log.i(serviceClassName, "shutdownAdapter - Exit");
        }
    }

    /**
     * Throws any TException from getKnownDevices to the caller. Otherwise it returns a new list of
     * the devices that isExcludedDevice does not exclude, in the order they were returned.
     */
    public static List<Hk> getDiscoveredDevices(DiscoveryService.Iface regClient, DescriptionQuery filter)
            throws TException
    {
        List<Hk> deviceList = regClient.getKnownDevices(filter);
        List<Hk> filteredList = new ArrayList<Hk>();
        for(Hk device : deviceList)
        {
            if(!isExcludedDevice(device))
            {
                filteredList.add(device);
            }
        }
        return filteredList;
    }

    // A device is excluded when it has no routes or can only be reached through the cloud
    public static boolean isExcludedDevice(Hk device)
    {
        // A device whose r() check fails is excluded without its routes being read. For example,
        // routes {cloud} give true, {cloud plus any other key} give false, and an empty map gives
        // true.
        if(device.r())
        {
            Map routes = device.p();
            Log.d(serviceClassName, "device=" + device.f() + " routes=" + routes.keySet().toString());
            if(routes.size() > 0)
            {
                if(routes.containsKey("cloud"))
                {
                    if(routes.size() == 1)
                        return true;
                    return false;
                }
                return false;
            }
        }
        return true;
    }
}
