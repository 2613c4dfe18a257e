/*
 * Rebuilds zzjn objects from a Parcel in the SafeParcel format, and makes typed zzjn arrays for
 * the Parcelable machinery. The object header gives the end offset of the object's data. Fields
 * are read by id, in any order, until that offset is reached. Any field that is absent keeps the
 * local default set at the top of createFromParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzjn;

public final class AdsParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean z = false;
        // validateObjectHeader returns the end offset of this object's data, and that offset
        // bounds the read loop below.
        int b = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        zzjn[] zzjnArr = null;
        int i = 0;
        int i2 = 0;
        boolean z2 = false;
        int i3 = 0;
        int i4 = 0;
        boolean z3 = false;
        boolean z4 = false;
        boolean z5 = false;
        while (parcel.dataPosition() < b) {
            int a = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(a)) {
                case 2:
                    str = SafeParcelReader.createString(parcel, a);
                    break;
                case 3:
                    i = SafeParcelReader.readInt(parcel, a);
                    break;
                case 4:
                    i2 = SafeParcelReader.readInt(parcel, a);
                    break;
                case 5:
                    z2 = SafeParcelReader.readBoolean(parcel, a);
                    break;
                case 6:
                    i3 = SafeParcelReader.readInt(parcel, a);
                    break;
                case 7:
                    i4 = SafeParcelReader.readInt(parcel, a);
                    break;
                case 8:
                    // Field 8 holds nested zzjn entries, each rebuilt through zzjn.CREATOR.
                    zzjnArr = (zzjn[]) SafeParcelReader.createTypedArray(parcel, a, zzjn.CREATOR);
                    break;
                case 9:
                    z3 = SafeParcelReader.readBoolean(parcel, a);
                    break;
                case 10:
                    z4 = SafeParcelReader.readBoolean(parcel, a);
                    break;
                case 11:
                    // Field 11 fills z, which is declared first but passed last to the
                    // constructor.
                    z = SafeParcelReader.readBoolean(parcel, a);
                    break;
                default:
                    // Ids that this reader does not know are skipped, so a parcel with extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, a);
                    break;
            }
        }
        // This throws if reading stopped anywhere other than exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, b);
        // The constructor arguments follow field-id order, from 2 through 11.
        return new zzjn(str, i, i2, z2, i3, i4, zzjnArr, z3, z4, z);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzjn[i];
    }
}
