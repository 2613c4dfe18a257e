/*
 * Rebuilds a zzbq from a safe-parcel payload, reading field headers until the parcel reaches the
 * object's end: fields 2 and 5 give the name and id strings, and fields 3 and 4 give the current
 * and maximum viewer counts.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.zzbq;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CastInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
      // Holds the end position of the object in the parcel, not a byte count, and the loop
      // compares dataPosition against it.
      int length = SafeParcelReader.validateObjectHeader(parcel);
      String name = null;
      int currentViewers = 0;
      int maxViewers = 0;
      String id = null;
      while (parcel.dataPosition() < length) {
        int readable = SafeParcelReader.readHeader(parcel);
        switch (SafeParcelReader.getFieldId(readable)) {
          case 2:
            name = SafeParcelReader.createString(parcel, readable);
            break;
          case 3:
            currentViewers = SafeParcelReader.readInt(parcel, readable);
            break;
          case 4:
            maxViewers = SafeParcelReader.readInt(parcel, readable);
            break;
          case 5:
            id = SafeParcelReader.createString(parcel, readable);
            break;
          // Other field ids are skipped, and fields that never appear keep null or 0 in the
          // result.
          default:
            SafeParcelReader.skipUnknownField(parcel, readable);
            break;
        }
      }
      SafeParcelReader.ensureAtEnd(parcel, length);
      return new zzbq(name, currentViewers, maxViewers, id);
    }

    @Override
    public final Object[] newArray(int size) {
      return new zzbq[size];
    }
}
