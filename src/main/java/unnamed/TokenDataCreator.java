/*
 * Rebuilds a TokenData from a parcel. Fields are read until the parcel position reaches end, and
 * each header's switch value selects one of seven cases. Any other value goes to the default
 * branch. Because the Creator type is raw, both methods return Object, although newArray builds a
 * TokenData array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.TokenData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class TokenDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new TokenData[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        String str = null;
        // Boxed, so a parcel without case 3 leaves it null rather than zero.
        Long l = null;
        ArrayList<String> arrayList = null;
        String extraData = null;
        // Fields missing from the parcel keep these starting values: null for objects, 0 for the
        // int and false for both flags.
        int i = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                case 1:
                    i = SafeParcelReader.h(parcel, header);
                    break;
                case 2:
                    str = SafeParcelReader.r(parcel, header);
                    break;
                case 3:
                    l = SafeParcelReader.k(parcel, header);
                    break;
                case 4:
                    firstFlag = SafeParcelReader.c(parcel, header);
                    break;
                case 5:
                    secondFlag = SafeParcelReader.c(parcel, header);
                    break;
                case 6:
                    arrayList = SafeParcelReader.U(parcel, header);
                    break;
                case 7:
                    extraData = SafeParcelReader.r(parcel, header);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        SafeParcelReader.Z(parcel, end);
        // The arguments follow case order 1 to 7, so the two booleans sit between the Long and the
        // list.
        return new TokenData(i, str, l, firstFlag, secondFlag, arrayList, extraData);
    }
}
