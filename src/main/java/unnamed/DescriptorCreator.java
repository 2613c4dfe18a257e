/*
 * Parcelable.Creator that rebuilds a zzhi from a parcel carrying an optional ParcelFileDescriptor,
 * and makes zzhi arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzhi;

public final class DescriptorCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zzhi[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int b = SafeParcelReader.b(parcel);
        ParcelFileDescriptor parcelFileDescriptor = null;
        // Loops until the parcel position reaches the bound b. A value a whose
        // SafeParcelReader.a(a) is 2 is read as a ParcelFileDescriptor, and any other is passed to
        // b(parcel, a). A repeated descriptor overwrites the earlier one, and if none appears the
        // zzhi gets null.
        while (parcel.dataPosition() < b) {
            int a = SafeParcelReader.a(parcel);
            if (SafeParcelReader.a(a) != 2) {
                SafeParcelReader.b(parcel, a);
            } else {
                parcelFileDescriptor = SafeParcelReader.a(parcel, a, ParcelFileDescriptor.CREATOR);
            }
        }
        SafeParcelReader.Z(parcel, b);
        return new zzhi(parcelFileDescriptor);
    }
}
