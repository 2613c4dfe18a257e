/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a parcel. It reads entries until the
 * parcel position reaches the limit returned by SafeParcelReader.b. Each entry is sorted by the
 * number SafeParcelReader.a gives for its header, and the three collected values are then passed
 * to the constructor. newArray only allocates an array of the requested size.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class GoogleSignInOptionsExtensionParcelableCreator implements Parcelable.Creator<GoogleSignInOptionsExtensionParcelable> {
    public static final int version = 0;

    @Override
    public GoogleSignInOptionsExtensionParcelable createFromParcel(Parcel parcel) {
        int b = SafeParcelReader.b(parcel);
        int dataToWrite = 0;
        Bundle bundleExtra = null;
        int extensionType = 0;

        while (parcel.dataPosition() < b) {
            int intent = SafeParcelReader.a(parcel);
            // Number 1 fills the first constructor argument, 2 the extension type and 3 the
            // Bundle; any other number goes to SafeParcelReader.b(parcel, header), so extra
            // entries don't stop the read, and an absent field keeps its default of 0, 0 or null.
            switch (SafeParcelReader.a(intent)) {
                case 1:
                    dataToWrite = SafeParcelReader.h(parcel, intent);
                    break;
                case 2:
                    extensionType = SafeParcelReader.h(parcel, intent);
                    break;
                case 3:
                    bundleExtra = SafeParcelReader.t(parcel, intent);
                    break;
                default:
                    SafeParcelReader.b(parcel, intent);
                    break;
            }
        }

        // Runs after the loop with the same limit b that bounded it.
        SafeParcelReader.Z(parcel, b);
        return new GoogleSignInOptionsExtensionParcelable(dataToWrite, extensionType, bundleExtra);
    }

    @Override
    public GoogleSignInOptionsExtensionParcelable[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }
}
