/*
 * Drives a device-picker popup. It binds to the WhisperLink platform, configures a
 * DeviceListArrayAdapter with filters, data sources and initial devices, shows a DeviceDialog on
 * the main thread, and forwards adapter changes and dismissal to a DeviceListListener. The state
 * field records whether the platform is ready: the adapter is set up on readiness and torn down on
 * disconnect or teardown. Most setters pass straight to the adapter, while the listener, service
 * ids and data sources are also kept here so the adapter can be refilled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DevicePicker2 implements PickerContainer {
    public static final String TAG = "DevicePicker";
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public View anchorView;
    public final DeviceListArrayAdapter adapter;
    public final Context context;
    public DeviceListListener deviceListEventListener;
    public List<String> deviceNames;
    public List<Device> devices;
    public final List<DataSource> deviceListeners = new ArrayList<>();
    public DeviceDialog dialog;
    public View dialogView;
    /**
     * 0 is STATE_IDLE and 1 is STATE_READY; volatile because it is also written outside
     * synchronized methods, such as in onWhisperPlayReady.
     */
    public volatile int state;
    public final PopupWindow.OnDismissListener dismissListener;
    public final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Adapter count seen at the previous onDeviceListChanged, used to detect a change between no
     * devices and some devices.
     */
    public int lastDeviceCount = 0;
    public final PlatformListener platformListener;
    public String title = null;
    public String description = null;
    public final View view;
    public boolean singleChoice = false;

    public DevicePicker2(Context context, View view) {
        this.platformListener = new PickerPlatformListener(this);
        WhisperLinkLog.logWarning(TAG, "DevicePicker");
        this.context = context;
        this.view = view;
        this.state = 0;
        this.adapter = new DeviceListArrayAdapter(this.context);
        this.adapter.setContainer(this);
        this.itemClickListener = new ItemClickListener();
        this.dismissListener = new DismissListener();
        // A failed bind leaves the picker idle; the ready state is set only by onWhisperPlayReady.
        if (!WhisperLinkPlatform.bindSdk(this.context, this.platformListener)) {
            this.state = 0;
        }
        // Default title and description are string resources looked up by name; setTitle and
        // setDescription replace them.
        this.title = context.getResources().getString(MainThread2.getResourceId(this.context, "string", "title_text"));
        this.description = context.getResources().getString(MainThread2.getResourceId(this.context, "string", "title_description"));
    }

    public synchronized void onAttachedToWindow() {
        WhisperLinkLog.logWarning(TAG, "onAttachedToWindow");
        // Binding is requested again on each attach; the adapter is set up here only if the
        // platform is already ready.
        if (!WhisperLinkPlatform.bindSdk(this.context, this.platformListener)) {
            this.state = 0;
        }
        if (this.state == 1) {
            this.adapter.setUp();
        }
    }

    public void setListener(DeviceListListener listener) {
        this.deviceListEventListener = listener;
        this.adapter.setListener(listener);
    }

    public DeviceListListener getListener() {
        return this.deviceListEventListener;
    }

    public void setDeviceNames(List<String> list) {
        this.deviceNames = list;
        this.adapter.setServiceIds(list);
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setCustomFilter(DeviceFilter deviceFilter) {
        this.adapter.setCustomFilter(deviceFilter);
    }

    public void setComparator(Comparator<Device> comparator) {
        this.adapter.setComparator(comparator);
    }

    public void addDataSource(DataSource dataSource) {
        this.deviceListeners.add(dataSource);
        this.adapter.addDataSource(dataSource);
    }

    public void clearDeviceListeners() {
        this.deviceListeners.clear();
        this.adapter.release();
    }

    public void setSingleChoice(boolean z) {
        this.singleChoice = z;
    }

    public void setSelection(int i) {
        this.adapter.setMaxCount(i);
    }

    public void setCheckable(boolean z) {
        this.adapter.setCheckable(z);
    }

    public final void setServiceFilter(Set<String> set) {
        this.adapter.setServiceFilter(set);
    }

    public void setDevices(List<Device> list) {
        this.devices = list;
    }

    private void updateEnabledState() {
        WhisperLinkLog.logWarning(TAG, "checkAndUpdateState");
        View pickerView = this.view;
        if (pickerView != null) {
            // The picker view is enabled only while the adapter lists at least one device.
            pickerView.setEnabled(this.adapter.getCount() > 0);
        }
    }

    public synchronized void tearDown() {
        WhisperLinkLog.logWarning(TAG, "tearDown");
        this.adapter.tearDown();
        this.state = 0;
        // Unlike onWhisperPlayDisconnected, teardown also unbinds, so onAttachedToWindow must bind
        // again before the picker works.
        WhisperLinkPlatform.unbindSdk(this.platformListener);
    }

    private void onWhisperPlayDisconnected() {
        WhisperLinkLog.logWarning(TAG, "onWhisperPlayDisconnected");
        this.state = 0;
        this.adapter.tearDown();
    }

    public void onWhisperPlayReady() {
        WhisperLinkLog.logWarning(TAG, "onWhisperPlayReady");
        this.state = 1;
        this.adapter.setUp();
    }

    public void show(View anchor) {
        this.anchorView = anchor;
        invokeDeviceDialog();
    }

    private void invokeDeviceDialog() {
        WhisperLinkLog.logWarning(TAG, "invokeDeviceDialog");
        DeviceDialog currentDialog = this.dialog;
        // A dialog is only requested when none exists or the current one is hidden, and
        // ShowDialogTask runs on the main thread.
        if (currentDialog == null || !currentDialog.isShowing()) {
            MainThread2.runOnMainThread(new ShowDialogTask(this));
        }
    }

    private void refreshDialog() {
        // The listener is unset while the adapter is released and refilled from the stored service
        // ids and data sources, then restored.
        this.adapter.setListener((DeviceListListener) null);
        this.adapter.release();
        this.adapter.setServiceIds(this.deviceNames);
        for (DataSource dataSource : this.deviceListeners) {
            this.adapter.addDataSource(dataSource);
        }
        this.adapter.setListener(this.deviceListEventListener);
        this.adapter.setMultiSelect(this.singleChoice);
        List<Device> list = this.devices;
        // A null or empty device list is replaced by a fixed-size one-element list holding only
        // the local device.
        if (list == null || list.isEmpty()) {
            this.devices = Arrays.asList(WhisperLinkUtil.getLocalDevice(false));
        }
        this.adapter.setInitialDevices(this.devices);
    }

    @Override
    public void dismissDialog() {
        WhisperLinkLog.logWarning(TAG, "dismissDialog");
        DeviceDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
            // Clearing the reference makes invokeDeviceDialog see no dialog on the next show.
            this.dialog = null;
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        public ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            WhisperLinkLog.logWarning(DevicePicker2.TAG, "onItemClick:" + i + ";" + j);
            DevicePicker2.this.adapter.handleOnClick(view);
        }
    }

    private void sendDismissEvent() {
        WhisperLinkLog.logWarning(TAG, "sendDismissEvent");
        // The adapter is detached before its selection is read, and the anchor passed on is the
        // one from the last show.
        this.adapter.onDetach();
        DeviceListListener listener = this.deviceListEventListener;
        if (listener != null) {
            listener.onPickerDismissed(this.anchorView, this.adapter.getSelection(), this.adapter.getServiceIdSelection());
        }
    }

    private class DismissListener implements PopupWindow.OnDismissListener {
        public DismissListener() {
        }

        @Override
        public void onDismiss() {
            WhisperLinkLog.logWarning(DevicePicker2.TAG, "OnDismissListener.onDismiss");
            DevicePicker2.this.sendDismissEvent();
        }
    }

    @Override
    public void onDeviceListChanged() {
        updateEnabledState();
        int i = this.lastDeviceCount;
        this.lastDeviceCount = this.adapter.getCount();
        WhisperLinkLog.logWarning(TAG, "onDeviceListChanged, old:" + i + "; new:" + this.lastDeviceCount);
        try {
            if (this.dialog != null) {
                this.dialog.refresh();
            }
            DeviceListListener listener = this.deviceListEventListener;
            if (listener != null) {
                // Availability events fire only on a change between zero and non-zero counts: 0 to
                // 3 reports true, 3 to 5 reports nothing, and 5 to 0 reports false.
                if (i == 0 && this.lastDeviceCount > 0) {
                    listener.onDeviceAvailabilityChanged(this.view, true);
                } else if (this.lastDeviceCount == 0 && i > 0) {
                    listener.onDeviceAvailabilityChanged(this.view, false);
                }
            }
        } catch (Throwable th) {
            WhisperLinkLog.logInfo(TAG, "error invoking DeviceListListener event", th);
        }
    }
}
