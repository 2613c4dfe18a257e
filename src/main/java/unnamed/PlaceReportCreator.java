/*
 * Rebuilds a PlaceReport from a safe-parcel payload by reading field headers until the parcel
 * reaches the object's end, mapping field 1 to the version number and fields 2 to 4 to the pid,
 * tag and source strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.PlaceReport;

public final class PlaceReportCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // The returned value is the end position of the object, not its size, and the loop stops
    // there.
    int length = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    String pid = null;
    String tag = null;
    String source = null;

    while (parcel.dataPosition() < length) {
      int readable = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(readable)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, readable);
          break;
        case 2:
          pid = SafeParcelReader.createString(parcel, readable);
          break;
        case 3:
          tag = SafeParcelReader.createString(parcel, readable);
          break;
        case 4:
          source = SafeParcelReader.createString(parcel, readable);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, readable);
          break;
      }
    }
    // Throws if the reads did not finish exactly at that end position.
    SafeParcelReader.ensureAtEnd(parcel, length);
    return new PlaceReport(version, pid, tag, source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new PlaceReport[size];
  }
}
