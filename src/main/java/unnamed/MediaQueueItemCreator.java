/*
 * Rebuilds a MediaQueueItem from a parcel in the SafeParcelable layout. After reading the header
 * that gives the object's end position, it loops over tagged fields, decoding each by its id into
 * a local. It then checks that reading stopped at that end and passes all eight values, in
 * field-id order, to the MediaQueueItem constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaQueueItemCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int i) {
        return new MediaQueueItem[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the defaults for any field the parcel omits: null references, 0 for the
        // numbers and false for the flag.
        MediaInfo mediaInfo = null;
        String str = null;
        long[] longs = null;
        double firstDouble = 0.0d;
        double secondDouble = 0.0d;
        double thirdDouble = 0.0d;
        int intValue = 0;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids start at 2; field 1 and any id above 9 reach the default branch and are skipped
            // by their encoded length.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    // The nested MediaInfo is decoded through its own CREATOR.
                    mediaInfo = SafeParcelReader.createParcelable(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    firstDouble = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    secondDouble = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 7:
                    thirdDouble = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 8:
                    longs = SafeParcelReader.createLongArray(parcel, header);
                    break;
                case 9:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MediaQueueItem(mediaInfo, intValue, flag, firstDouble, secondDouble, thirdDouble, longs, str);
    }
}
