/*
 * Rebuilds an ActivityTransitionEvent from a parcel in the safe-parcel layout by reading tagged
 * fields up to the object's end offset.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Gives the offset where this object's fields end, so the loop never reads into data that
    // follows it in the parcel.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int activityType = 0;
    long elapsedRealtimeNanos = 0L;
    int transitionType = 0;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      // Field ids 1, 2 and 3 hold activity type, transition type and timestamp; absent fields stay
      // zero and unknown ids are skipped.
      switch (SafeParcelReader.getFieldId(header))
      {
        case 1:
          activityType = SafeParcelReader.readInt(parcel, header);
          continue;
        case 2:
          transitionType = SafeParcelReader.readInt(parcel, header);
          continue;
        case 3:
          elapsedRealtimeNanos = SafeParcelReader.readLong(parcel, header);
          continue;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          continue;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor takes activity, transition, then time, the same order as the field ids.
    return new ActivityTransitionEvent(activityType, transitionType, elapsedRealtimeNanos);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ActivityTransitionEvent[size];
  }
}
