/*
 * Rebuilds ClientIdentity instances from a Parcel. Entries are read until the position reaches the
 * bound taken at the start; case 1 fills an int and case 2 a string, and both go to the
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ClientIdentityCreator implements Parcelable.Creator<ClientIdentity> {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public ClientIdentity createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        // The defaults 0 and null stand when their case is absent from the parcel.
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                case 1:
                    i = SafeParcelReader.h(parcel, header);
                    break;
                case 2:
                    str = SafeParcelReader.r(parcel, header);
                    break;
                // Any case number other than 1 or 2 lands here and sets neither value.
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        SafeParcelReader.Z(parcel, end);
        return new ClientIdentity(i, str);
    }

    @Override
    public ClientIdentity[] newArray(int i) {
        return new ClientIdentity[i];
    }
}
