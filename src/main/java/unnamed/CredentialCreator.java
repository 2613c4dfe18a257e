/*
 * Rebuilds a Credential from a Parcel by reading fields in a loop until the parcel's data position
 * reaches the bound returned by the first SafeParcelReader call, then passing them all to the
 * Credential constructor. Field numbers 1 to 6, 9 and 10 fill id, name, profile picture Uri, ID
 * token list, password, account type, given name and family name; every other number goes to the
 * default branch. A field absent from the parcel stays null, and a field number that appears twice
 * keeps its last value.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdToken;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        // The slots start null and are typed as Credential, even though the signature only
        // promises Object[].
        return new Credential[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        String familyName = null;
        ArrayList idTokens = null;
        String givenName = null;
        String accountType = null;
        String password = null;
        String name = null;
        Uri profilePictureUri = null;
        String id = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                case 1:
                    id = SafeParcelReader.r(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.r(parcel, header);
                    break;
                case 3:
                    // The Uri and the ID token list are each read with their own CREATOR.
                    profilePictureUri = SafeParcelReader.a(parcel, header, Uri.CREATOR);
                    break;
                case 4:
                    idTokens = SafeParcelReader.d(parcel, header, IdToken.CREATOR);
                    break;
                case 5:
                    password = SafeParcelReader.r(parcel, header);
                    break;
                case 6:
                    accountType = SafeParcelReader.r(parcel, header);
                    break;
                case 9:
                    givenName = SafeParcelReader.r(parcel, header);
                    break;
                case 10:
                    familyName = SafeParcelReader.r(parcel, header);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        SafeParcelReader.Z(parcel, end);
        return new Credential(id, name, profilePictureUri, idTokens, password, accountType, givenName, familyName);
    }
}
