/*
 * Decodes a LocationRequest from a SafeParcel-encoded Parcel. Each known field id overwrites one
 * local variable that starts at a default, so a parcel with missing fields still yields a complete
 * request. For example, a parcel holding only field 2 with value 5000 gives interval 5000 and
 * leaves every other argument at its default.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

public final class ParcelableLocationRequestCreator implements Parcelable.Creator {

    public ParcelableLocationRequestCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        // These starting values are used whenever the matching field is absent from the parcel.
        long interval = 3600000L;
        long fastestInterval = 600000L;
        // Expiration and numUpdates (below) start at the largest value of their types, and they
        // stay there unless fields 5 and 6 are present.
        long expirationTime = Long.MAX_VALUE;
        long maxWaitTime = 0L;
        int priority = 102;
        boolean explicitFastestInterval = false;
        int numUpdates = Integer.MAX_VALUE;
        float smallestDisplacement = 0.0F;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            // Field ids map as follows: 1 priority, 2 interval, 3 fastest interval, 4
            // explicit-fastest flag, 5 expiration, 6 update count, 7 displacement, 8 max wait.
            // Other ids go to b(parcel, header).
            switch (SafeParcelReader.a(header)) {
                case 1:
                    priority = SafeParcelReader.h(parcel, header);
                    break;
                case 2:
                    interval = SafeParcelReader.j(parcel, header);
                    break;
                case 3:
                    fastestInterval = SafeParcelReader.j(parcel, header);
                    break;
                case 4:
                    explicitFastestInterval = SafeParcelReader.c(parcel, header);
                    break;
                case 5:
                    expirationTime = SafeParcelReader.j(parcel, header);
                    break;
                case 6:
                    numUpdates = SafeParcelReader.h(parcel, header);
                    break;
                case 7:
                    smallestDisplacement = SafeParcelReader.m(parcel, header);
                    break;
                case 8:
                    maxWaitTime = SafeParcelReader.j(parcel, header);
                    break;
                default:
                    SafeParcelReader.b(parcel, header);
                    break;
            }
        }
        // Z is called with end once the loop exits, before the request is constructed.
        SafeParcelReader.Z(parcel, end);
        // The constructor argument order is: priority, interval, fastest interval, explicit flag,
        // expiration, update count, displacement, max wait.
        return new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval, expirationTime, numUpdates, smallestDisplacement, maxWaitTime);
    }

    @Override
    public final Object[] newArray(int i) {
        // The raw Parcelable.Creator declares Object[], but the returned array's runtime type is
        // LocationRequest[].
        return new LocationRequest[i];
    }
}
