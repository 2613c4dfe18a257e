package com.amazon.whisperlink.devicepicker.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import unnamed.ButtonClickListener;
import unnamed.DataSource;
import unnamed.Device;
import unnamed.DeviceFilter;
import unnamed.DevicePicker2;
import unnamed.DevicePickerListener;
import unnamed.MainThread2;
import unnamed.WhisperLinkLog;

/**
 * Deprecated view that forwards all of its configuration to the DevicePicker2 controller created
 * in init.
 */
@Deprecated
public class DeviceListButton extends View {
    public static final String TAG = "DeviceListButton";
    public DevicePicker2 controller;
    public Context context;

    public static DevicePicker2 getController(DeviceListButton deviceListButton) {
        return deviceListButton.controller;
    }

    public DeviceListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceListButton(Context context) {
        super(context);
        init(context);
    }

    public DeviceListButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the controller exists before any setter runs, and setters
     * may be called before the view is attached.
     */
    private void init(Context context) {
        this.context = context;
        this.controller = new DevicePicker2(context, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, and the background, description and a new click listener are
        // installed again each time.
        this.controller.attach();
        // Resources are looked up by type and name at runtime, not through compiled constants, so
        // these exact names must exist in the app.
        setBackground(getContext().getResources().getDrawable(MainThread2.getResourceId(this.context, "drawable", "ic_whisperplay")));
        setContentDescription(this.context.getString(MainThread2.getResourceId(this.context, "string", "fling_button_content_description")));
        setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public void onDetachedFromWindow() {
        WhisperLinkLog.logWarning("DeviceListButton", "onDetachedFromWindow");
        // Tears down before the superclass detaches; a later attach reuses this same controller.
        tearDown();
        super.onDetachedFromWindow();
    }

    public void setActive(boolean active) {
        this.controller.setActive(active);
    }

    public void setListener(DevicePickerListener listener) {
        this.controller.setListener(listener);
    }

    public void setServiceIds(List<String> serviceIds) {
        this.controller.setDeviceNames(serviceIds);
    }

    public void setTitleText(String title) {
        this.controller.setTitle(title);
    }

    public void setSubTitleText(String subTitle) {
        this.controller.setDescription(subTitle);
    }

    public void setCustomFilter(DeviceFilter customFilter) {
        this.controller.setDeviceFilter(customFilter);
    }

    public void setComparator(Comparator<Device> comparator) {
        this.controller.setComparator(comparator);
    }

    public void setFilter(DataSource dataSource) {
        this.controller.setDataSource(dataSource);
    }

    public void refresh() {
        this.controller.clearDeviceListeners();
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.controller.setSingleChoice(multipleSelect);
    }

    public void setMaxRows(int maxRows) {
        this.controller.setSelection(maxRows);
    }

    public void setInitialDevices(List<Device> devices) {
        this.controller.setDevices(devices);
    }

    public void tearDown() {
        WhisperLinkLog.logWarning("DeviceListButton", "tearDown");
        this.controller.tearDown();
    }

    public void setAnchor(View view) {
        this.controller.setAnchor(view);
    }

    public final void setTransports(Set<String> transports) {
        this.controller.setTransports(transports);
    }
}
