/*
 * Rebuilds ActionCodeSettings objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel reads entries until the parcel position reaches a bound taken before the loop,
 * and routes each entry by its case number into one of nine locals. It then passes those locals to
 * the constructor in case order. newArray supplies typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.ActionCodeSettings;

public final class ActionCodeSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ActionCodeSettings[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Position bound for the loop: reading stops once dataPosition reaches this value.
        int end = SafeParcelReader.b(parcel);
        // These locals keep their defaults (null, false, 0) when their case never appears in the
        // parcel, so the constructor call below still gets a value for every argument.
        String field1 = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field6 = null;
        String field8 = null;
        boolean field5 = false;
        boolean field7 = false;
        int field9 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            // Case numbers map by position onto constructor arguments: 1–4, 6 and 8 are strings, 5
            // and 7 are booleans, and 9 is an int. Any other number goes to the default branch and
            // fills no field.
            switch (SafeParcelReader.a(header)) {
                case 1:
                    field1 = SafeParcelReader.r(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.r(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.r(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.r(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.c(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.r(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.c(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.r(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.h(parcel, header);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        // Called with the same bound after the loop ends and before the object is built.
        SafeParcelReader.Z(parcel, end);
        return new ActionCodeSettings(field1, field2, field3, field4, field5, field6, field7, field8, field9);
    }
}
