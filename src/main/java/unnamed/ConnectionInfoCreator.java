/*
 * Rebuilds a `ConnectionInfo` from a safe-parcel. It reads field headers up to the end offset from
 * the object header, takes field 1 as a Bundle and field 2 as a `Feature` array, and skips any
 * other id. It then checks that reading stopped exactly at the end; a field that is absent stays
 * null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link ConnectionInfo} instances from a {@link Parcel}.
 */
public class ConnectionInfoCreator implements Parcelable.Creator<ConnectionInfo> {
  public static final int defaultValue = 0;

  @Override
  public ConnectionInfo createFromParcel(Parcel p) {
    int end = SafeParcelReader.validateObjectHeader(p);
    Bundle bundle = null;
    Feature[] features = null;

    // Unknown ids are skipped rather than rejected, so a parcel with extra fields still decodes.
    while (p.dataPosition() < end) {
      int token = SafeParcelReader.readHeader(p);
      int id = SafeParcelReader.getFieldId(token);

      switch (id) {
        case 1:
          bundle = SafeParcelReader.createBundle(p, token);
          break;
        case 2:
          features = SafeParcelReader.createTypedArray(p, token, Feature.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(p, token);
          break;
      }
    }

    SafeParcelReader.ensureAtEnd(p, end);
    return new ConnectionInfo(bundle, features);
  }

  @Override
  public ConnectionInfo[] newArray(int size) {
    return new ConnectionInfo[size];
  }
}
