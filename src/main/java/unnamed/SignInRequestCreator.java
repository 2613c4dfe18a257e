/*
 * Rebuilds a SignInRequest from a parcel. It reads fields in a loop until the parcel position
 * reaches the end value computed first. Case 1 fills an int and case 2 fills a
 * ResolveAccountRequest through that type's CREATOR. Every other header goes to the default
 * branch. Fields missing from the parcel keep 0 and null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.SignInRequest;

public class SignInRequestCreator implements Parcelable.Creator<SignInRequest> {
    public static final int NO_FLAGS = 0;

    @Override
    public SignInRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        int i = 0;
        ResolveAccountRequest resolveAccountRequest = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                case 1:
                    i = SafeParcelReader.h(parcel, header);
                    break;
                case 2:
                    resolveAccountRequest = SafeParcelReader.a(parcel, header, ResolveAccountRequest.CREATOR);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        SafeParcelReader.Z(parcel, end);
        return new SignInRequest(i, resolveAccountRequest);
    }

    @Override
    public SignInRequest[] newArray(int i) {
        return new SignInRequest[i];
    }
}
