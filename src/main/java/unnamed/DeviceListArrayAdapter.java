/*
 * Feeds a list of DeviceEntry rows to a ListView and tracks which devices the user has picked. The
 * helper object handles data sources, service ids, filters and its own start, stop and detach;
 * setUp, onDetach, tearDown and release forward to it. A row click arrives through ClickListener
 * on radio rows, or through handleOnClick, and goes to notifySelection. That method updates
 * selectedDevices, calls the DeviceListListener, and with a container in single-select mode posts
 * a PostSelectionTask to the main thread. It then calls notifyDataSetChanged, which redraws the
 * list and also tells the container. The constructor sets the shared static layout id that getView
 * and hasRadioButton inflate.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/*
 * DeviceListArrayAdapter is an implementation of ArrayAdapter used to populate a ListView with devices from
 * data sources.
 *
 * DeviceListArrayAdapter sorts with an optional comparator and overrides notifyDataSetChanged so the
 * container is told of every data change.
 */
public class DeviceListArrayAdapter extends ArrayAdapter<DeviceEntry> {
    /**
     * Static, so every adapter shares it; each constructor call overwrites it through
     * resolveLayout, and the layout chosen last is the one every instance inflates.
     */
    public static int layoutResId;
    public final Context context;
    public final DeviceListArrayAdapterHelper helper;
    public DeviceListContainer container = null;
    /**
     * Read only by sortItems; while null, sortItems leaves the item order unchanged.
     */
    public Comparator<RemoteDevice> comparator;

    /**
     * Holds DeviceEntry wrappers made separately from the adapter's items, so contains and remove
     * find a match through DeviceEntry.equals rather than by identity.
     */
    public final List<DeviceEntry> selectedDevices;
    /**
     * Zero or a negative value means no cap on the rows reported by getCount.
     */
    public int maxCount = 0;
    public boolean multiSelect = false;
    public DeviceListListener listener;
    public final ClickListener clickListener = new ClickListener();

    public static final String TAG = DeviceListArrayAdapter.class.getSimpleName();

    public static DeviceListContainer getContainer(DeviceListArrayAdapter adapter) {
        return adapter.container;
    }

    /**
     * Static entry point so the inner ClickListener can reach the private notifySelection.
     */
    public static void onClickItem(DeviceListArrayAdapter adapter, DeviceEntry item) {
        adapter.notifySelection(item);
    }

    public DeviceListArrayAdapter(Context context) {
        // resolveLayout must run inside the super call because the layout id is a constructor
        // argument; it also stores the id in the static field.
        super(context, resolveLayout(context));
        this.context = context;
        this.selectedDevices = new ArrayList<>();
        this.helper = new DeviceListArrayAdapterHelper(context, this);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            WhisperLinkLog.logWarning(TAG, "ClickListener:onClick:" + view);
            // Only bindRadioRow attaches this listener, and it tags the radio button with its
            // DeviceEntry, so the cast reads the row's item.
            onClickItem(DeviceListArrayAdapter.this, (DeviceEntry)view.getTag());
        }
    }

    public static int resolveLayout(Context context) {
        // The layout is found by resource name: the popup row when MainThread2 reports popup mode,
        // otherwise the regular row.
        layoutResId = MainThread2.getResourceId(context, "layout", MainThread2.isPopupMode(context) ? "devicepicker_popup_row" : "devicepicker_row");
        return layoutResId;
    }

    public void setUp() {
        WhisperLinkLog.logWarning(TAG, "setUp");
        helper.start();
    }

    public void onDetach() {
        WhisperLinkLog.logWarning(TAG, "onDetachFromWindow");
        helper.onDetach();
    }

    public void tearDown() {
        WhisperLinkLog.logWarning(TAG, "tearDown");
        helper.stop();
    }

    public void setMaxCount(int max) {
        maxCount = max;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Caps only the count the ListView sees; for example, with maxCount 3 and 5 items it
        // returns 3, and with maxCount 0 it returns 5. Items past the cap stay in the adapter.
        return maxCount > 0 && count > maxCount ? maxCount : count;
    }

    public void setCheckable(boolean isCheckable) {
        helper.setDefaultFlag(isCheckable);
    }

    public void setCustomFilter(DeviceFilter filter) {
        WhisperLinkLog.logWarning(TAG, "setCustomFilter");
        helper.setCustomFilter(filter);
    }

    public void setServiceIds(List<String> serviceIds) {
        WhisperLinkLog.logWarning(TAG, "setServiceIds");
        helper.setServiceIds(serviceIds);
    }

    public void setComparator(Comparator<RemoteDevice> comparator) {
        WhisperLinkLog.logWarning(TAG, "setComparator");
        this.comparator = comparator;
    }

    public void addDataSource(DeviceDataSource service) {
        WhisperLinkLog.logWarning(TAG, "addDataSource");
        helper.addDataSource(service);
    }

    public void release() {
        helper.clear();
    }

    public void setContainer(DeviceListContainer container) {
        WhisperLinkLog.logWarning(TAG, "setContainer");
        this.container = container;
    }

    public void setListener(DeviceListListener listener) {
        WhisperLinkLog.logWarning(TAG, "setListener");
        this.listener = listener;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        WhisperLinkLog.logWarning(TAG, "setMultiSelect");
        this.multiSelect = isMultiSelect;
    }

    public void setInitialDevices(List<RemoteDevice> initSelectionList) {
        WhisperLinkLog.logWarning(TAG, "setInitialDevices");

        // A null list returns early, so nothing is selected and no change notice is sent.
        if (initSelectionList == null) {
            return;
        }

        for(RemoteDevice device : initSelectionList) {
            // setSelected skips devices already selected, so duplicates in the list add one entry
            // each.
            setSelected(device, true);
        }

        notifyDataSetChanged();
    }

    public void setServiceFilter(Set<String> sidFilter) {
        helper.setUuidFilter(sidFilter);
    }

    /**
     * Inflates a whole row on every call just to check whether the layout has the radio button id;
     * getView calls it for each row it binds.
     */
    private boolean hasRadioButton() {
        RadioButton radio = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, null);
        radio = (RadioButton)view.findViewById(MainThread2.getResourceId(context, "id", "radioBtn"));
        return radio != null;
    }

    static class ViewHolder {
        public RadioButton radioButton;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView checkView;
    }

    /**
     * Fill in the cells of the ListView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows whose layout holds a radio button show the selection with it; other rows show a checkbox image.
        if (MainThread2.isModernLayout() && hasRadioButton()) {
            return bindRadioRow(position, convertView, parent);
        } else {
            return bindPlainRow(position, convertView, parent);
        }
    }

    /**
     * Builds a row that shows the selection with a check image; radioButton stays null in its
     * holder.
     */
    private View bindPlainRow(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        DeviceEntry item = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView)rowView.findViewById(android.R.id.text1);
            viewHolder.subtitleView = (TextView)rowView.findViewById(android.R.id.text2);
            viewHolder.checkView = (ImageView) rowView.findViewById(android.R.id.checkbox);
            // The title's tag carries the row's DeviceEntry so handleOnClick can learn which item
            // was clicked from the holder.
            viewHolder.titleView.setTag(item);
            rowView.setTag(viewHolder);
        }
        else {
            rowView = convertView;
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            // A recycled row may now show a different position, so the tag is reset to the current
            // item.
            viewHolder.titleView.setTag(item);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.titleView.setText(item.getDevice().getDisplayName());
        if (holder.subtitleView != null) {
            // The subtitle is always hidden; only the display name is shown.
            holder.subtitleView.setVisibility(View.GONE);
        }
        if (holder.checkView != null) {
            holder.checkView.setImageResource(MainThread2.getResourceId(context, "drawable", "btn_check_buttonless_off_amazon_dark"));
            if (isSelected(item)) {
                // The image stays on every row, and INVISIBLE keeps its space, so selected and
                // unselected rows line up.
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        return rowView;
    }

    /**
     * Builds a row whose radio button shows the name and the selection; titleView stays null in
     * its holder, which is how handleOnClick tells the two row kinds apart.
     */
    private View bindRadioRow(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        DeviceEntry item = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.radioButton = (RadioButton)rowView.findViewById(MainThread2.getResourceId(context, "id", "radioBtn"));
            rowView.setTag(viewHolder);
        }
        else {
            // A recycled view is expected to carry a ViewHolder that this method made earlier;
            // only the binding below is redone.
            rowView = convertView;
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        if (holder.radioButton != null) {
            // Tag, text, checked state and click listener are all set on every bind, because
            // recycling can hand over a button last bound to another item.
            holder.radioButton.setTag(item);
            holder.radioButton.setText(item.getDevice().getDisplayName());
            holder.radioButton.setChecked(isSelected(item));
            holder.radioButton.setOnClickListener(clickListener);
        }

        return rowView;
    }

    /**
     * Return list of selected devices or a empty list
     */
    public List<RemoteDevice> getSelection() {
        WhisperLinkLog.logWarning(TAG, "getSelection");

        // resolve each entry to the current device where one is found instead of returning the holder objects
        List<RemoteDevice> list = new ArrayList<>();
        for (DeviceEntry del : selectedDevices) {
            // resolveDevice replaces each stored device with the one found by its uuid, keeping
            // the stored device when none is found.
            list.add(resolveDevice(del));
        }
        return list;
    }

    /**
     * Return the serviceIds of selected devices or an empty list
     * @return list of serviceIds
     */
    public List<String> getServiceIdSelection() {
        WhisperLinkLog.logWarning(TAG, "getServiceIdSelection");

        List<String> list = new ArrayList<>();
        for (DeviceEntry del : selectedDevices) {
            // One service id is looked up through the helper for each selected device's uuid, in
            // selection order.
            list.add(helper.findValue(del.getDevice().getUuid()));
        }
        return list;
    }

    /**
     * Return service id of the device found at the given position in this ArrayAdapter
     * @return ServiceId string or null if a device doesn't exist at that position
     */
    public String getServiceId(int position) {
        String serviceId = null;

        DeviceEntry device = getItem(position);
        // serviceId stays null when the entry at the position is null.
        if (device != null) {
            serviceId = helper.findValue(device.getDevice().getUuid());
        }

        return serviceId;
    }

    private boolean isSelected(DeviceEntry device) {
        return selectedDevices.contains(device);
    }

    /**
     * Wraps the device in a new DeviceEntry; selecting adds it only when no equal entry is
     * present, and deselecting removes the first equal entry. No change notice is sent here.
     */
    public void setSelected(RemoteDevice device, boolean selected) {
        WhisperLinkLog.logWarning(TAG, "setSelected:" + WhisperLinkUtil.describeDevice(device) + ";" + selected);
        DeviceEntry selection = new DeviceEntry(device);
        if (selected) {
            if (!isSelected(selection)) {
                selectedDevices.add(selection);
            }
        }
        else {
            selectedDevices.remove(selection);
        }
    }

    public void sortItems() {
        WhisperLinkLog.logPerf(TAG, "DevicePicker_Sort", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.START);

        if (comparator != null) {
            // Compares the wrapped RemoteDevice objects with the caller's comparator; the perf
            // start and end markers are logged even when no comparator is set.
            sort(new Comparator<DeviceEntry>() {
                @Override
                public int compare(DeviceEntry lhs, DeviceEntry rhs) {
                    return comparator.compare(lhs.getDevice(), rhs.getDevice());
                }
            });
        }

        WhisperLinkLog.logPerf(TAG, "DevicePicker_Sort", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
    }

    /**
     * Flips one entry: an entry already in the list is removed, otherwise it is appended.
     */
    private void toggleSelection(DeviceEntry device) {
        if (isSelected(device)) {
            selectedDevices.remove(device);
        }
        else {
            selectedDevices.add(device);
        }
    }

    private void clearSelection() {
        selectedDevices.clear();
    }

    /**
     * Prefers the device currently registered under the stored uuid and falls back to the stored
     * device when the lookup returns null.
     */
    private RemoteDevice resolveDevice(DeviceEntry del) {
        RemoteDevice result = WhisperLinkUtil.getDeviceByUuid(del.getDevice().getUuid());

        if(result == null) {
            result = del.getDevice();
        }

        return result;
    }

    public void handleOnClick(View view) {
        WhisperLinkLog.logWarning(TAG, "handleOnClick");
        // Unlike notifySelection, which accepts a missing container, this path rejects it before
        // reading any tag.
        if (container == null) {
            throw new NullPointerException("DeviceListContainer is null");
        }

        DeviceEntry item = null;
        // Plain rows keep the item on the title view; radio rows have no title view, so the item
        // is read from the radio button instead.
        if (((ViewHolder)view.getTag()).titleView != null) {
            item = (DeviceEntry)((ViewHolder)view.getTag()).titleView.getTag();
        } else {
            // it is a radio button
            item = (DeviceEntry)((ViewHolder)view.getTag()).radioButton.getTag();
        }

        notifySelection(item);
    }

    /**
     * Ends with notifyDataSetChanged on every path, so rows and the container refresh after any
     * selection change.
     */
    private void notifySelection(DeviceEntry item) {
        // The view handed to the listener is null when no container is set.
        View view = container == null ? null : container.getView();
        if (!multiSelect) {
            // Clearing first keeps single-select to at most one entry, even when the same row is
            // clicked again.
            clearSelection();
            setSelected(item.getDevice(), true);

            if (listener != null) {
                String serviceId;
                String uuid = item.getDevice().getUuid();

                try {
                    serviceId = helper.findValue(uuid);
                    listener.onDeviceSelected(view, resolveDevice(item), serviceId);
                } catch (Exception error) {
                    // A failure in the service id lookup or in the listener is logged, not thrown,
                    // so the selection change still goes through.
                    WhisperLinkLog.logInfo(TAG, "error invoking DeviceListListener event", error);
                }
            }

            if (container != null) {
                // Only single-select with a container posts this task; multi-select never does.
                MainThread2.postToMainThread(new PostSelectionTask(this));
            }
        }
        else {
            toggleSelection(item);
            // The state after toggling picks the callback: clicking an unselected row adds it and
            // fires onDeviceSelected, and clicking it again removes it and fires
            // onDeviceDeselected.
            boolean selected = isSelected(item);

            if (listener != null) {
                String serviceId;
                String uuid = item.getDevice().getUuid();
                try {
                    serviceId = helper.findValue(uuid);

                    if (selected) {
                        listener.onDeviceSelected(view, resolveDevice(item), serviceId);
                    } else {
                        listener.onDeviceDeselected(view, resolveDevice(item), serviceId);
                    }
                } catch (Exception error) {
                    WhisperLinkLog.logInfo(TAG, "error invoking DeviceListListener event", error);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        WhisperLinkLog.logWarning(TAG, "clear");
        // The selection is emptied first so no selected entry outlives the items it refers to.
        clearSelection();
        super.clear();
    }

    public int findPosition(RemoteDevice device) {
        // Finds the item through a fresh wrapper, so the match depends on DeviceEntry.equals;
        // ArrayAdapter returns -1 when no item matches.
        int pos = super.getPosition(new DeviceEntry(device));
        return pos;
    }

    public void addDevice(RemoteDevice device) {
        super.add(new DeviceEntry(device));
    }

    public void addDevices(List<RemoteDevice> devices) {
        // Each device is wrapped and appended with no duplicate check.
        for(RemoteDevice device : devices) {
            addDevice(device);
        }
    }

    public void removeDevice(RemoteDevice device) {
        WhisperLinkLog.logWarning(TAG, "remove device:" + WhisperLinkUtil.describeDevice(device));
        // The device is deselected before removal so selectedDevices holds no entry for a row that
        // is gone.
        setSelected(device, false);
        super.remove(new DeviceEntry(device));
    }

    @Override
    public void notifyDataSetChanged() {
        WhisperLinkLog.logWarning(TAG, "notifyDataSetChanged");
        super.notifyDataSetChanged();
        // The container is told after the ListView, and only when a container is set.
        if(container != null) {
            container.onDataSetChanged();
        }
    }
}
