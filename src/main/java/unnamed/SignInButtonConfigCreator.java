/*
 * Rebuilds a SignInButtonConfig from a Parcel by reading numbered fields in a loop and passing
 * them to its constructor. newArray gives the typed array that Parcelable needs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 *  A creator class for SignInButtonConfig
 */
public class SignInButtonConfigCreator implements Parcelable.Creator<SignInButtonConfig> {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public SignInButtonConfig createFromParcel(Parcel parcel) {
        int b = SafeParcelReader.b(parcel);
        int i = 0;
        Scope[] scopeArr = null;
        int i2 = 0;
        int i3 = 0;
        // Fields may arrive in any order. The loop runs while the parcel position is below the
        // value from the first call, and each field number picks which local receives the value.
        while (parcel.dataPosition() < b) {
            int a = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(a)) {
                case 1:
                    i3 = SafeParcelReader.h(parcel, a);
                    break;
                case 2:
                    i2 = SafeParcelReader.h(parcel, a);
                    break;
                case 3:
                    i = SafeParcelReader.h(parcel, a);
                    break;
                case 4:
                    scopeArr = SafeParcelReader.c(parcel, a, Scope.CREATOR);
                    break;
                // Field numbers other than 1 to 4 land here and are not assigned to any local.
                default:
                    SafeParcelReader.b(parcel, a);
                    break;
            }
        }
        SafeParcelReader.Z(parcel, b);
        // Field 1 becomes the first constructor argument, 2 the second, 3 the third and 4 the
        // scope array; a field that never appears stays 0 or null.
        return new SignInButtonConfig(i3, i2, i, scopeArr);
    }

    @Override
    public SignInButtonConfig[] newArray(int i) {
        return new SignInButtonConfig[i];
    }
}
