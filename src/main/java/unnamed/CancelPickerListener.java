/*
 * Dialog button handler that, on any click, cancels a DevicePicker and then hides the soft
 * keyboard attached to an EditText's window. The which argument is ignored, so every button wired
 * to this listener behaves the same.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.DevicePicker;

public class CancelPickerListener implements DialogInterface.OnClickListener {
    public final CastManager castManager;
    public final DevicePicker pickerRef;
    public final InputMethodManager inputManagerRef;
    public final EditText editTextRef;

    public CancelPickerListener(CastManager castManager, DevicePicker devicePicker, InputMethodManager inputMethodManager, EditText editText) {
        this.castManager = castManager;
        this.pickerRef = devicePicker;
        this.inputManagerRef = inputMethodManager;
        this.editTextRef = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.pickerRef.cancelPicker();
        // The window token comes from the edit text as it is at click time, and passing 0 sets no
        // extra hide flags.
        this.inputManagerRef.hideSoftInputFromWindow(this.editTextRef.getWindowToken(), 0);
    }
}
