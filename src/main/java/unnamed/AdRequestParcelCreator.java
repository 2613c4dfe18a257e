/*
 * Rebuilds a zzjj from a parcel written as numbered fields. createFromParcel reads an end
 * position, then loops field by field and keeps each known field id from 1 to 18 in its own local.
 * It then passes all eighteen values to the zzjj constructor in an order that differs from the id
 * order. newArray supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzjj;
import com.google.android.gms.internal.ads.zzmq;

import java.util.ArrayList;

public final class AdRequestParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        int firstInt = 0;
        long longValue = 0L;
        Bundle firstBundle = null;
        int secondInt = 0;
        ArrayList<String> firstList = null;
        boolean firstFlag = false;
        int thirdInt = 0;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        String firstString = null;
        zzmq nestedParcel = null;
        Location location = null;
        String secondString = null;
        Bundle secondBundle = null;
        Bundle thirdBundle = null;
        ArrayList<String> secondList = null;
        String thirdString = null;
        String fourthString = null;
        // The loop condition is checked against end before every header, so reading stops as soon
        // as the data position reaches that value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            switch (SafeParcelReader.a(header)) {
                case 1:
                    firstInt = SafeParcelReader.h(parcel, header);
                    break;
                case 2:
                    longValue = SafeParcelReader.j(parcel, header);
                    break;
                case 3:
                    firstBundle = SafeParcelReader.t(parcel, header);
                    break;
                case 4:
                    secondInt = SafeParcelReader.h(parcel, header);
                    break;
                case 5:
                    firstList = SafeParcelReader.U(parcel, header);
                    break;
                case 6:
                    firstFlag = SafeParcelReader.c(parcel, header);
                    break;
                case 7:
                    thirdInt = SafeParcelReader.h(parcel, header);
                    break;
                case 8:
                    secondFlag = SafeParcelReader.c(parcel, header);
                    break;
                case 9:
                    firstString = SafeParcelReader.r(parcel, header);
                    break;
                case 10:
                    nestedParcel = SafeParcelReader.a(parcel, header, zzmq.CREATOR);
                    break;
                case 11:
                    location = SafeParcelReader.a(parcel, header, Location.CREATOR);
                    break;
                case 12:
                    secondString = SafeParcelReader.r(parcel, header);
                    break;
                case 13:
                    secondBundle = SafeParcelReader.t(parcel, header);
                    break;
                case 14:
                    thirdBundle = SafeParcelReader.t(parcel, header);
                    break;
                case 15:
                    secondList = SafeParcelReader.U(parcel, header);
                    break;
                case 16:
                    thirdString = SafeParcelReader.r(parcel, header);
                    break;
                case 17:
                    fourthString = SafeParcelReader.r(parcel, header);
                    break;
                case 18:
                    thirdFlag = SafeParcelReader.c(parcel, header);
                    break;
                // Ids outside 1 to 18 are passed to SafeParcelReader.b with their header and are
                // not stored, so none of the locals change for them.
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        // Runs after the loop with the same end value and before the zzjj is built.
        SafeParcelReader.Z(parcel, end);
        // The argument order follows the zzjj constructor, not the field ids. For example, id 18
        // (thirdFlag) goes last, after ids 16 and 17, and id 4 (secondInt) comes right after the
        // first bundle.
        return new zzjj(firstInt, longValue, firstBundle, secondInt, firstList, firstFlag, thirdInt, secondFlag, firstString, nestedParcel, location, secondString, secondBundle, thirdBundle, secondList, thirdString, fourthString, thirdFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        // Every slot of the returned array starts as null.
        return new zzjj[size];
    }
}
