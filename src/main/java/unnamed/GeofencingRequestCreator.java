/*
 * Rebuilds a GeofencingRequest from a safe parcel by reading tagged fields up to the end offset,
 * then passes the geofence list, initial trigger and tag to its constructor; newArray gives typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzbh;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;

public final class GeofencingRequestCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new GeofencingRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the offset where this object's data stops, and the loop reads field headers until
        // the parcel position reaches it.
        int end = SafeParcelReader.b(parcel);
        // Fields missing from the parcel keep these starting values.
        ArrayList geofences = null;
        String tag = "";
        int initTrigger = 0;

        while (parcel.dataPosition() < end) {
            int fieldHeader = SafeParcelReader.a(parcel);

            // Field 1 is the zzbh list, 2 the trigger int and 3 the tag string; b skips any other
            // id, so the fields after it are still read correctly.
            switch (SafeParcelReader.a(fieldHeader)) {
                case 1:
                    geofences = SafeParcelReader.d(parcel, fieldHeader, zzbh.CREATOR);
                    break;
                case 2:
                    initTrigger = SafeParcelReader.h(parcel, fieldHeader);
                    break;
                case 3:
                    tag = SafeParcelReader.r(parcel, fieldHeader);
                    break;
                default:
                    SafeParcelReader.b(parcel, fieldHeader);
                }
        }
        
        SafeParcelReader.Z(parcel, end);
        return new GeofencingRequest(geofences, initTrigger, tag);
    }
}
