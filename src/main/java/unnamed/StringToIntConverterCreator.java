/*
 * Rebuilds a StringToIntConverter from a safe-parcel: it reads fields up to the end position taken
 * from the object header, treating field 1 as the version code and field 2 as a typed list of
 * entries, and skipping any other id. Absent fields leave the version code at 0 and the entries
 * null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

import java.util.ArrayList;

public class StringToIntConverterCreator implements Parcelable.Creator<StringToIntConverter> {

    public static final int DEFAULT_VALUE = 0;

    public StringToIntConverterCreator() {
    }

    @Override
    public StringToIntConverter createFromParcel(Parcel parcel) {
        int versionCode = DEFAULT_VALUE;
        ArrayList<StringToIntConverter.Entry> mEntries = null;
        // mVersionCode holds the end position of this object's data, which bounds the loop and is
        // checked by ensureAtEnd.
        int mVersionCode = SafeParcelReader.validateObjectHeader(parcel);

        while(parcel.dataPosition() < mVersionCode) {
            int accessFlags = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(accessFlags)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, accessFlags);
                    break;
                case 2:
                    mEntries = SafeParcelReader.createTypedList(parcel, accessFlags, StringToIntConverter.Entry.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, accessFlags);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, mVersionCode);
        return new StringToIntConverter(versionCode, mEntries);
    }

    @Override
    public StringToIntConverter[] newArray(int retLength) {
        return new StringToIntConverter[retLength];
    }
}
