/*
 * Decodes a ResolveAccountResponse from a safe-parcel encoded Parcel. Within the object's bounds,
 * field 1 is read as the version, 2 as an IBinder, 3 as a ConnectionResult built by its CREATOR,
 * and 4 and 5 as two boolean flags; other ids are skipped. The values go to the constructor in
 * that order, and missing fields stay zero, null or false.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResolveAccountResponseCreator implements android.os.Parcelable.Creator<ResolveAccountResponse> {
	
	public static final int VERSION = 0x0;

	@Override
	public ResolveAccountResponse createFromParcel(Parcel source) {
		IBinder accountAccessorBinder = null;
    	ConnectionResult connectionResult = null;
        int resolveAccountResponseVersion = 0x0;
        boolean resolveAccountRequestFetchGooglePlusProfile = false;
        boolean resolveAccountRequestSaveAccount = false;
    	// The value is the end position of the object, which is compared against dataPosition, not
    	// a size.
    	int parcelSize = SafeParcelReader.validateObjectHeader(source);
    	
    	while (source.dataPosition() < parcelSize) {
    		
    		int currentLocation = SafeParcelReader.readHeader(source);
    		
    		switch (SafeParcelReader.getFieldId(currentLocation)) {

			case 0x1:
				resolveAccountResponseVersion = SafeParcelReader.readInt(source, currentLocation);
				break;

			case 0x2:
				accountAccessorBinder = SafeParcelReader.readIBinder(source, currentLocation);
				break;

			case 0x3:
				connectionResult = SafeParcelReader.createParcelable(source, currentLocation, ConnectionResult.CREATOR);
				break;

			case 0x4:
				resolveAccountRequestFetchGooglePlusProfile = SafeParcelReader.readBoolean(source, currentLocation);
				break;

			case 0x5:
				resolveAccountRequestSaveAccount = SafeParcelReader.readBoolean(source, currentLocation);
				break;

			default:
				SafeParcelReader.skipUnknownField( source, currentLocation);
				break;
			}
    	}
    	
    	// Verifies that reading stopped exactly at the end position, and throws on a mismatch.
    	SafeParcelReader.ensureAtEnd(source, parcelSize);
    	
		return new ResolveAccountResponse( resolveAccountResponseVersion, accountAccessorBinder, connectionResult, resolveAccountRequestFetchGooglePlusProfile, resolveAccountRequestSaveAccount);
	}

	@Override
	public ResolveAccountResponse[] newArray(int size) {
		return new ResolveAccountResponse[size];
	}

}
