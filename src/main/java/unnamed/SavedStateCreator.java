/*
 * Parcelable creator that rebuilds the preference's saved state from a parcel and makes typed
 * arrays of it for the Android parceling framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

public final class SavedStateCreator implements Parcelable.Creator<MaterialDialogPreference.SavedState> {

    @Override
    public MaterialDialogPreference.SavedState createFromParcel(Parcel in) {
        return new MaterialDialogPreference.SavedState(in);
    }

    @Override
    public MaterialDialogPreference.SavedState[] newArray(int size) {
        return new MaterialDialogPreference.SavedState[size];
    }
}
