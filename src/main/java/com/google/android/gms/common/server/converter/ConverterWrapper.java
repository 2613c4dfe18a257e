package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;

import unnamed.ConverterWrapperCreator;
import unnamed.SafeParcelWriter;

/**
 * An AbstractSafeParcelable that wraps a field converter.
 */
@SafeParcelable.Class(creator = "ConverterWrapperCreator")
public class ConverterWrapper extends AbstractSafeParcelable {

  /**
   * Creator used by the Parcelable framework; it must read fields 1 and 2 in the same layout that
   * writeToParcel produces.
   */
  public static final Parcelable.Creator<ConverterWrapper> CREATOR = new ConverterWrapperCreator();

  @SafeParcelable.VersionField(id = 1)
  public final int version;
  @SafeParcelable.Field(getter = "getStringToIntConverter", id = 2)
  public final StringToIntConverter stringToIntConverter;
  /**
   * Creates a safe parcelable holding the provided converter.
   */
  @SafeParcelable.Constructor
  public ConverterWrapper(@SafeParcelable.Param(id = 1) int versionCode,
                   @SafeParcelable.Param(id = 2) StringToIntConverter converter) {
    version = versionCode;
    stringToIntConverter = converter;
  }

  /**
   * Convenience constructor for new wrappers; it always records version 1.
   */
  public ConverterWrapper(StringToIntConverter converter) {
    version = 1;
    stringToIntConverter = converter;
  }

  /**
   * Creates a safe parcelable ConverterWrapper wrapping the provided field converter.
   *
   * @param converter a field converter, of any generic type
   * @return a converter wrapper parcelable.
   * @throws IllegalArgumentException if the provided converter is not of a supported field converter type.
   */
  public static ConverterWrapper fromConverter(FastJsonResponse.FieldConverter<?, ?> converter) {
    // Only StringToIntConverter can be wrapped, since field 2 is the only converter slot. Any
    // other converter type, or null, is rejected.
    if (converter instanceof StringToIntConverter)
      return new ConverterWrapper((StringToIntConverter) converter);
    else
      throw new IllegalArgumentException("Unsupported safe parcelable field converter class.");
  }

  /**
   * Gets the wrapped converter.
   *
   * @return the wrapped field converter
   */
  public FastJsonResponse.FieldConverter<?, ?> getConverter() {
    // A wrapper built around a null converter fails here rather than returning null.
    if (stringToIntConverter != null)
      return stringToIntConverter;
    else
      throw new IllegalStateException("There was no converter wrapped in this ConverterWrapper.");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Field ids 1 and 2 written here must match the annotations on version and
    // stringToIntConverter.
    int start = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeInt(out, 1, version);
    SafeParcelWriter.writeParcelable(out, 2, stringToIntConverter, flags, false);
    SafeParcelWriter.finishObjectHeader(out, start);
  }
}
