// Stand-in for Connect SDK (not served): the dialog that lists the devices found, to pick one.
package com.connectsdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.connectsdk.discovery.DiscoveryManager;

import java.util.ArrayList;

public class DevicePicker {
    private final Activity activity;
    private AlertDialog dialog;

    public DevicePicker(Activity activity) {
        this.activity = activity;
    }

    /** A dialog listing the devices (items of the adapter); a click hands the device to the listener and closes it. */
    public AlertDialog getPickerDialog(String title, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        // The list copies the devices known when the dialog is made, so later ones never show;
        // Connect SDK's picker list follows discovery.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(DiscoveryManager.getInstance().getCompatibleDevices().values())));
        AlertDialog picker = new AlertDialog.Builder(activity).setTitle(title).setView(list).create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            picker.dismiss();
            listener.onItemClick(parent, view, position, id);
        });
        dialog = picker;
        return picker;
    }

    /** Closes the picker without a choice. */
    public void cancelPicker() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
