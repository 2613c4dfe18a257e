/*
 * Rebuilds a FastJsonResponse.Field from a safe-parcel encoded Parcel. createFromParcel reads the
 * object header to learn where the object ends. It then loops over field headers and dispatches on
 * field id. Ids 1 to 9 fill the version, the input type and its array flag, the output type and
 * its array flag, the output field name, the safe-parcelable field id and name, and a wrapped
 * converter. Unknown ids are skipped, so a parcel with extra fields still parses. Fields absent
 * from the parcel keep their defaults of zero, false or null.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.ConverterWrapper;
import com.google.android.gms.common.server.response.FastJsonResponse;

public class FieldCreator implements android.os.Parcelable.Creator<FastJsonResponse.Field> {
	
	public static final int VERSION = 0x0;

	@Override
	public FastJsonResponse.Field createFromParcel(Parcel source) {
		ConverterWrapper wrappedConverter = null;
		
		String outputFieldName = null;
		String safeParcelableFieldName = null;
		
		int safeParcelableFieldId = 0x0;
		int typeIn = 0x0;
		int typeOut = 0x0;
		int versionCode = 0x0;
		
		boolean typeInArray = false;
		boolean typeOutArray = false;
		
		// validateObjectHeader returns the end position of this object, and the loop stops there
		// rather than at the end of the parcel.
		int initialLocation = SafeParcelReader.validateObjectHeader(source);
		
		while (source.dataPosition() < initialLocation) {
			
			int currentLocation = SafeParcelReader.readHeader(source);
			switch (SafeParcelReader.getFieldId(currentLocation)) {

			case 0x1:
				versionCode = SafeParcelReader.readInt(source, currentLocation);
				break;

			case 0x2:
				typeIn = SafeParcelReader.readInt(source, currentLocation);
				break;

			case 0x3:
				typeInArray = SafeParcelReader.readBoolean(source, currentLocation);
				break;

			case 0x4:
				typeOut = SafeParcelReader.readInt(source, currentLocation);
				break;

			case 0x5:
				typeOutArray = SafeParcelReader.readBoolean(source, currentLocation);
				break;

			case 0x6:
				outputFieldName = SafeParcelReader.createString(source, currentLocation);
				break;

			case 0x7:
				safeParcelableFieldId = SafeParcelReader.readInt(source, currentLocation);
				break;

			case 0x8:
				safeParcelableFieldName = SafeParcelReader.createString(source, currentLocation);
				break;

			case 0x9:
				wrappedConverter = SafeParcelReader.createParcelable(source, currentLocation, ConverterWrapper.CREATOR);
				break;

			default:
				SafeParcelReader.skipUnknownField(source,	currentLocation);
				break;
			}
		}
		
		// Checks that reading stopped exactly at the end position and throws if it did not, which
		// flags a malformed parcel.
		SafeParcelReader.ensureAtEnd(source, initialLocation);
		return new FastJsonResponse.Field<>( versionCode, typeIn, typeInArray, typeOut, typeOutArray, outputFieldName, safeParcelableFieldId, safeParcelableFieldName, wrappedConverter);
	}

	@Override
	public FastJsonResponse.Field[] newArray(int size) {
		return new FastJsonResponse.Field[size];
	}

}
