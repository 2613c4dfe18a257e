/*
 * Decodes a LocationSettingsStates from a safe-parcel encoded Parcel. It reads field headers until
 * the object's end position. Field ids 1 to 3 say whether GPS, network location and BLE are
 * usable, and ids 4 to 6 say whether each is present. Other ids are skipped. Any flag missing from
 * the parcel stays false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean gpsUsable = false;
        boolean networkLocationUsable = false;
        boolean bleUsable = false;
        boolean gpsPresent = false;
        boolean networkLocationPresent = false;
        boolean blePresent = false;
        // Each case uses continue, which jumps straight to the next loop test, so no break is
        // needed after the switch.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    gpsUsable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 2: {
                    networkLocationUsable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 3: {
                    bleUsable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 4: {
                    gpsPresent = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 5: {
                    networkLocationPresent = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 6: {
                    blePresent = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Throws if the read position does not match the end, which catches a parcel whose field
        // sizes disagree with its header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationSettingsStates(gpsUsable, networkLocationUsable, bleUsable, gpsPresent, networkLocationPresent, blePresent);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        // The return type is Object[] because the creator is raw, but the array's runtime type is
        // LocationSettingsStates[].
        return new LocationSettingsStates[n];
    }
}
