/*
 * Keeps a device list adapter filled from data sources: one default source built from service ids,
 * plus extra sources attached by addDataSource. The helper registers itself as listener on each
 * source it attaches, and each callback hands devices to a task posted through MainThread2 instead
 * of touching the adapter directly. start and stop set the installed flag, which decides whether a
 * newly built default source is started at once. setServiceIds rebuilds the default source only
 * when the ids differ, and the stored flag and uuid filter are passed to a default source when it
 * is created.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceListArrayAdapterHelper implements DataSourceListener {

	public static final String TAG = "DeviceListArrayAdapterHelper";
	
	public final DeviceListArrayAdapter adapter;
	/**
	 * Extra sources attached by addDataSource; the default source is held separately and is never
	 * added to this list.
	 */
	public final List<DataSource> dataSources;
	public DefaultDataSource defaultDataSource;
	public DeviceFilter customFilter;
	public boolean defaultFlag = false;
	public Set<String> uuidFilter;
	/**
	 * True between start and stop; createDefaultDataSource reads it to decide whether to start the
	 * source it has just built.
	 */
	public volatile boolean installed = false;

	// Static accessors used by the tasks posted to the main thread.
	public static DeviceListArrayAdapter getAdapter(DeviceListArrayAdapterHelper helper) {
		return helper.adapter;
	}

	public static DeviceFilter getCustomFilter(DeviceListArrayAdapterHelper helper) {
		return helper.customFilter;
	}
	
	public DeviceListArrayAdapterHelper(Context context, DeviceListArrayAdapter adapter) {
		this.adapter = adapter;
		dataSources = new ArrayList<DataSource>();
	}
	
	public final synchronized void setUuidFilter(Set<String> uuidFilter) {
		WhisperLinkLog.logWarning(TAG, "setUp");
		
		// The stored set is passed to a default source only when createDefaultDataSource builds
		// one; a default source already in place keeps the filter it was given.
		this.uuidFilter = uuidFilter;
	}
	
	public void setCustomFilter(DeviceFilter filter) {
		WhisperLinkLog.logWarning(TAG, "setCustomFilter");
		
		this.customFilter = filter;
	}
	
	/**
	 * Starts the current default source, if any, before marking the helper installed, so sources
	 * created afterwards start themselves in createDefaultDataSource.
	 */
	public synchronized void start() {
		WhisperLinkLog.logWarning(TAG, "setUp");
		
		if (defaultDataSource != null) {
			defaultDataSource.start();
		}
		
		installed = true;
	}
	
	public void onDetach() {
		WhisperLinkLog.logWarning(TAG, "onDetach");
	}
	
	public synchronized void stop() {
		WhisperLinkLog.logWarning(TAG, "tearDown");
		
		// Only the default source is released here; extra sources in dataSources stay attached
		// with this helper as their listener.
		clearDefaultDataSource();
		
		installed = false;
	}
	
	private synchronized void clearDefaultDataSource() {
		WhisperLinkLog.logWarning(TAG, "tearDownDefaultDataSource - clean up old defaultDS");
		
		if (defaultDataSource != null) {
			// The helper unregisters before handing the source back to DataSourceFactory.release,
			// so it stays registered only on a source it still holds.
			defaultDataSource.removeListener(this);
			DataSourceFactory.release(defaultDataSource);
			defaultDataSource = null;
		}
	}
	
	public void addDataSource(DataSource dataSource) {
		WhisperLinkLog.logWarning(TAG, "addDataSource");
		
		// The contains check keeps a source from being registered twice; its current devices are
		// pushed right away, so a source added after it has found devices still shows them.
		if(!dataSources.contains(dataSource)) {
			dataSource.addListener(this);
			dataSources.add(dataSource);
			filterAndAddToAdapter(dataSource.getDevices());
		}
	}

	public void clear() {
		// The default source is not touched by clear.
		dataSources.clear();
		this.adapter.clear();
	}

	public synchronized void setDefaultFlag(boolean defaultFlag) {
		// Stored only while no default source exists; otherwise the flag goes straight to the
		// source and this field keeps its old value.
		if (defaultDataSource == null) {
			this.defaultFlag = defaultFlag;
		} else {
			defaultDataSource.setDefaultFlag(defaultFlag);
		}
	}
	
	public synchronized void setServiceIds(List<String> serviceIds) {
		WhisperLinkLog.logWarning(TAG, "setServiceIds : " + serviceIds);
		
		// Same ids mean the existing source is refreshed instead of rebuilt; with no default
		// source or different ids, the old one is released and a new one created.
		if(defaultDataSource != null && defaultDataSource.hasSameServiceIds(serviceIds)) {
			WhisperLinkLog.logWarning(TAG, "setServiceIds - reusing same defaultDS as sids are the same");
			defaultDataSource.refresh();
		} else {
			clearDefaultDataSource();
			createDefaultDataSource(serviceIds);
		}
	}
	
	private synchronized void createDefaultDataSource(List<String> serviceIds) {
		WhisperLinkLog.logWarning(TAG, "setUpDefaultDataSource - set up new defaultDS");
		defaultDataSource = DataSourceFactory.create(serviceIds);
		// The listener is attached before start and applyServiceIds so that no device reported
		// during those calls is missed.
		defaultDataSource.addListener(this);
		defaultDataSource.setDefaultFlag(defaultFlag);
		defaultDataSource.setUuidFilter(uuidFilter);
		
		// Started only if start ran and stop has not run since; otherwise a later start call
		// starts it.
		if (installed) {
			defaultDataSource.start();
		}
		
		defaultDataSource.applyServiceIds(serviceIds);
	}
	
	@Override
	public void onDataSourceUpdated(DataSource dataSource) {
		WhisperLinkLog.logWarning(TAG,"update");
		// The source's whole device list is resent on every update.
		filterAndAddToAdapter(dataSource.getDevices());
	}
	
	@Override
	public void onDeviceAdded(DataSource dataSource, Device device) {
		WhisperLinkLog.logWarning(TAG,"deviceAdded");
		
		// The single device is wrapped in a one-element list so it takes the same filtering path
		// as bulk updates.
		List<Device> devices = new ArrayList<Device>();
		devices.add(device);
		filterAndAddToAdapter(devices);
	}

	@Override
	public void onDeviceUpdated(DataSource dataSource, final Device device) {
		// Updates go through DeviceUpdateTask rather than filterAndAddToAdapter.
		MainThread2.post(new DeviceUpdateTask(this, device));
	}
	
	public synchronized String findValue(String key) {
		// Returns null when no default source exists.
		if(defaultDataSource != null) {
			return defaultDataSource.findValue(key);
		} else {
			return null;
		}
	}
	
	private void filterAndAddToAdapter(List<Device> deviceList) {
		// deviceList must be non-null, since size() is called on it here before the task is
		// posted.
		WhisperLinkLog.logWarning(TAG,"filterAndAddToAdapter - received device count:" + deviceList.size());
		
		MainThread2.post(new FilterAndAddTask(this, deviceList));
	}
}
