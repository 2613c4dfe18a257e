/*
 * Parcelable creator for MediaFormat. createFromParcel delegates to MediaFormat's Parcel
 * constructor, and newArray returns an empty array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer.MediaFormat;

/**
 * Creates {@link MediaFormat} instances from a {@link Parcel}.
 */
public final class MediaFormatCreator implements Parcelable.Creator<MediaFormat> {
  @Override
  public MediaFormat createFromParcel(Parcel parcel) {
    return new MediaFormat(parcel);
  }

  @Override
  public MediaFormat[] newArray(int size) {
    return new MediaFormat[size];
  }
}
