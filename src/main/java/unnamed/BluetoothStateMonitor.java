/*
 * Tracks the Bluetooth adapter's enabled, connection, discovery and discoverable state by
 * listening to system broadcasts and passing each event on to registered listeners. The
 * constructor throws NotSupportedException when there is no default adapter or it reports no
 * address. Nothing is delivered until registerReceiver attaches the inner receiver. That receiver
 * maps each broadcast action to a synchronized notify method, which updates the cached enabled or
 * connected flag where one applies and then calls every listener in order. The discovering and
 * discoverable queries read the adapter directly instead of using cached state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.whisperlink.util.NotSupportedException;

import java.util.ArrayList;

public class BluetoothStateMonitor {
	/**
	 * Callbacks run inside the monitor's synchronized notify methods, so a listener may call the
	 * monitor's synchronized getters on the same thread. It must not add or remove listeners
	 * during a callback, because the list is being iterated at that moment.
	 */
	public interface BTListener {
		public void setEnabled(boolean enabled);
		
		public void onConnectionChanged(boolean connected, BluetoothDevice device);
		
		public void onDiscoveryStarted();
		public void onDiscoveryFinished();
		public void onDeviceFound(BluetoothDevice device);
		
		public void onDiscoverableEnded();
	}
	
	public BluetoothAdapter adapter;
	public BroadcastReceiver receiver;

	public ArrayList<BTListener> listeners;
	public boolean enabled;
	public boolean connected;
	public Context context;
	
	public BluetoothStateMonitor(Context context) throws NotSupportedException {
		try {
			this.adapter = BluetoothAdapter.getDefaultAdapter();
			this.listeners = new ArrayList<BTListener>();
			// The null test here is needed because a null adapter is only rejected further down.
			this.enabled = this.adapter != null && this.adapter.isEnabled();
			this.connected = false;
			this.context = context;

		    // Both checks throw into the catch below, so a missing adapter, one without an
		    // address, or any other exception from these calls all surface as the same
		    // NotSupportedException.
		    if (adapter == null) { throw new NullPointerException(); }
		    if (adapter.getAddress() == null) { throw new NullPointerException(); }
		} catch (Exception e) {
		    throw new NotSupportedException("Bluetooth not supported on this device.");			
		}
	}
	
	public BluetoothAdapter getAdapter() {
		return this.adapter;
	}
	
	public synchronized void addListener(BTListener listener) {
		this.listeners.add(listener);
	}
	
	public synchronized void removeListener(BTListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * A second call while a receiver is registered returns early, so there is never a duplicate
	 * registration and listeners get each broadcast once.
	 */
	public synchronized void registerReceiver() {
		if (this.receiver != null) {
			return;
		}
		
		this.receiver = new BluetoothEventReceiver();
		
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		// Scan-mode changes are the only source of the discoverable-ended event.
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		
		context.registerReceiver(this.receiver, filter);
	}
	
	public synchronized void unregisterReceiver() {
		if (this.receiver != null) {
			// Clearing the field lets a later registerReceiver attach a fresh receiver. When
			// nothing is registered the call does nothing.
			context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	/**
	 * Cached, and changed only by connection-state broadcasts, so it stays false until a
	 * STATE_CONNECTED broadcast arrives while the receiver is registered.
	 */
	public synchronized boolean isConnected() {
		return this.connected;
	}
	
	public synchronized boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Asks the adapter on every call, so the answer does not depend on the receiver being
	 * registered.
	 */
	public synchronized boolean isDiscovering() {
		return this.adapter.isDiscovering();
	}

	/**
	 * The flag is stored before listeners run, so a listener that calls isEnabled during the
	 * callback already sees the new value.
	 */
	private synchronized void notifyEnabledChanged(boolean enabled) {
		this.enabled = enabled;
		for (BTListener listener : this.listeners) {
			listener.setEnabled(enabled);
		}
	}
	
	/**
	 * device is null for disconnections, since the receiver passes no device in that case.
	 */
	private synchronized void notifyConnectionChanged(boolean connected, BluetoothDevice device) {
		this.connected = connected;
		for (BTListener listener : this.listeners) {
			listener.onConnectionChanged(connected, device);
		}
	}
	
	/**
	 * True only in SCAN_MODE_CONNECTABLE_DISCOVERABLE; connectable but not discoverable counts as
	 * false.
	 */
	public synchronized boolean isDiscoverable() {
		return this.adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}
	
	private synchronized void notifyDiscoveryFinished() {
		for (BTListener listener : this.listeners) {
			listener.onDiscoveryFinished();
		}
	}

	private synchronized void notifyDiscoveryStarted() {
		for (BTListener listener : this.listeners) {
			listener.onDiscoveryStarted();
		}
	}

	private synchronized void notifyDiscoverableEnded() {
		for (BTListener listener : this.listeners) {
			listener.onDiscoverableEnded();
		}
	}

	private synchronized void notifyDeviceFound(BluetoothDevice device) {
		for (BTListener listener : this.listeners) {
			listener.onDeviceFound(device);
		}
	}
	
	/**
	 * Asks the system to make the device discoverable for 300 seconds. FLAG_ACTIVITY_NEW_TASK is
	 * required when the context is not an Activity. No state changes here; the end of discoverable
	 * mode arrives later as onDiscoverableEnded.
	 */
	public void requestDiscoverable() {
	    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
	    discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    this.context.startActivity(discoverableIntent);		
	}
	
	private class BluetoothEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			    // If the extra is missing the value is -1, which matches neither branch, so the
			    // broadcast is ignored. Intermediate connecting and disconnecting states are
			    // ignored the same way.
			    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);

			    if (state == BluetoothAdapter.STATE_CONNECTED) {
			    	notifyConnectionChanged(true, (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			    } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
			    	notifyConnectionChanged(false, null);
			    }
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				notifyDiscoveryFinished();
			} else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				notifyDiscoveryStarted();
			} else if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				notifyDeviceFound((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				final int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
				final int previousScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);

				// Fires only on a transition out of discoverable. For example, previous
				// CONNECTABLE_DISCOVERABLE and new CONNECTABLE notifies, while a change between
				// two non-discoverable modes does not.
				if ((previousScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) && (scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)) {
					notifyDiscoverableEnded();
				}
			} else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

				// Turning-on and turning-off states, and a missing extra (-1), are ignored, so
				// enabled changes only once the adapter reaches on or off.
				if (state == BluetoothAdapter.STATE_OFF) {
					notifyEnabledChanged(false);
				} else if (state == BluetoothAdapter.STATE_ON) {
					notifyEnabledChanged(true);
				}
			}
		}
	}
}
