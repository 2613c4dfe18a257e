/*
 * Rebuilds a zzo object from a parcel in the SafeParcelable layout. It reads the object header to
 * find where the object ends, then walks tagged fields up to that point, storing field 1 as an int
 * and fields 2 to 6 as string lists, and passes all six to the zzo constructor. Fields absent from
 * the parcel keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AccountTransferCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int i) {
        return new zzo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        ArrayList<String> firstList = null;
        ArrayList<String> secondList = null;
        ArrayList<String> thirdList = null;
        ArrayList<String> fourthList = null;
        ArrayList<String> fifthList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                intValue = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                firstList = SafeParcelReader.createStringList(parcel, header);
            } else if (fieldId == 3) {
                secondList = SafeParcelReader.createStringList(parcel, header);
            } else if (fieldId == 4) {
                thirdList = SafeParcelReader.createStringList(parcel, header);
            } else if (fieldId == 5) {
                fourthList = SafeParcelReader.createStringList(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                fifthList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzo(intValue, firstList, secondList, thirdList, fourthList, fifthList);
    }
}
