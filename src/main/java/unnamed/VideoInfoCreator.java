/*
 * Parcelable creator that builds a VideoInfo from width, height and HDR type read from a parcel.
 * Each value stays 0 if its field id never appears.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.VideoInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VideoInfoCreator implements Parcelable.Creator {
    public VideoInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        int hdrType = 0;
        int height = 0;
        int width = 0;

        // The outer loop returns on its first pass, so it runs only once.
        while(true) {
            // Reads headers until dataPosition reaches end. Ids 2, 3 and 4 fill width, height and
            // hdrType, and any other id is handed to SafeParcelReader.b with its header.
            while(parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                switch(SafeParcelReader.a(header)) {
                    case 2:
                        width = SafeParcelReader.h(parcel, header);
                        break;
                    case 3:
                        height = SafeParcelReader.h(parcel, header);
                        break;
                    case 4:
                        hdrType = SafeParcelReader.h(parcel, header);
                        break;
                    default:
                        SafeParcelReader.b(parcel, header);
                }
            }

            SafeParcelReader.Z(parcel, end);
            return new VideoInfo(width, height, hdrType);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The array has the requested size and starts with every element null.
        return new VideoInfo[size];
    }
}
