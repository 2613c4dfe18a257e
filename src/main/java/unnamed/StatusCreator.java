/*
 * Reads tagged fields from a safe parcel up to the end offset and builds a Status from the version
 * code, status code, message and pending intent; newArray gives Status arrays.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates Status objects from parcels.
 */
public final class StatusCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }

    
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        // Fields missing from the parcel keep these values: codes of 0 and a null message and
        // intent.
        int versionCode = 0;
        String statusMessage = null;
        PendingIntent pendingIntent = null;
        int statusCode = 0;
        // The outer loop runs only once, because the code after the inner loop returns.
        while (true) {
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                // Field 1 is the status code, 2 the message, 3 the pending intent and 1000 the
                // version code; any other id is skipped, so the fields after it are still read
                // correctly.
                switch (SafeParcelReader.a(header)) {
                    default:
                        SafeParcelReader.b(parcel, header);
                        break;
                    case 1:
                        statusCode = SafeParcelReader.h(parcel, header);
                        break;
                    case 2:
                        statusMessage = SafeParcelReader.r(parcel, header);
                        break;
                    case 3:
                        pendingIntent = SafeParcelReader.a(parcel, header, PendingIntent.CREATOR);
                        break;
                    case 1000:
                        versionCode = SafeParcelReader.h(parcel, header);
                    }
            }
            SafeParcelReader.Z(parcel, end);
            return new Status(versionCode, statusCode, statusMessage, pendingIntent);
        }
    }
}
