/*
 * Rebuilds FavaDiagnosticsEntity objects from a SafeParcel-encoded Parcel, and allocates typed
 * arrays of them for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public class FavaDiagnosticsEntityCreator implements Parcelable.Creator<FavaDiagnosticsEntity> {

    public static final int VERSION = 0;

    @Override
    public FavaDiagnosticsEntity createFromParcel(Parcel parcel) {
        String text = null;
        int number = 0;
        // The loop keeps reading headers until dataPosition reaches the value returned here.
        int end = SafeParcelReader.b(parcel);
        int versionCode = 0;
        do {
            if (parcel.dataPosition() >= end) {
                // Z is called with end before the entity is built. Fields that never appeared keep
                // their starting values: version 0, text null, number 0.
                SafeParcelReader.Z(parcel, end);
                return new FavaDiagnosticsEntity(versionCode, text, number);
            }
            int header = SafeParcelReader.a(parcel);
            // Field id 1 sets the version code, 2 the text and 3 the number. Any other id goes to
            // b(parcel, header), so extra fields do not stop decoding.
            switch (SafeParcelReader.a(header)) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.h(parcel, header);
                    break;
                case 2: // '\002'
                    text = SafeParcelReader.r(parcel, header);
                    break;
                case 3: // '\003'
                    number = SafeParcelReader.h(parcel, header);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        } while (true);
    }


    @Override
    public FavaDiagnosticsEntity[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }

}
