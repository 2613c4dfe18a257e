package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SafeParcelWriter;
import unnamed.StringToIntConverterCreator;
import unnamed.StringToIntConverterEntryCreator;

/**
 * An implementation of {@code FieldConverter} which can convert integer values to String values.
 */
@SafeParcelable.Class(creator = "StringToIntConverterCreator")
public final class StringToIntConverter extends AbstractSafeParcelable implements FastJsonResponse.FieldConverter<String, Integer> {

  /**
   * One key/value pair of the map, used only to carry the map through a Parcel.
   */
  @SafeParcelable.Class(creator = "StringToIntConverterEntryCreator")
  public static final class Entry extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Entry> CREATOR = new StringToIntConverterEntryCreator();

    @SafeParcelable.VersionField(id = 1)
    public final int version;
    @SafeParcelable.Field(id = 2)
    public final String key;
    @SafeParcelable.Field(id = 3)
    public final int value;

    @SafeParcelable.Constructor
    public Entry(@SafeParcelable.Param(id = 1) int versionCode,
          @SafeParcelable.Param(id = 2) String string,
          @SafeParcelable.Param(id = 3) int integer) {
      version = versionCode;
      key = string;
      value = integer;
    }

    public Entry(String string, int integer) {
      version = 1;
      key = string;
      value = integer;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeInt(out, 1, version);
      SafeParcelWriter.writeString(out, 2, key, false);
      SafeParcelWriter.writeInt(out, 3, value);
      SafeParcelWriter.finishObjectHeader(out, start);
    }
  }

  public static final Parcelable.Creator<StringToIntConverter> CREATOR = new StringToIntConverterCreator();

  public final HashMap<String, Integer> stringToInt;
  public final SparseArray<String> intToString;

  @SafeParcelable.VersionField(id = 1)
  public final int version;
  @SafeParcelable.Field(getter = "getSerializedMap", id = 2)
  public final ArrayList<Entry> serializedMap;

  /**
   * Empty converter; pairs are registered later through add.
   */
  public StringToIntConverter() {
    version = 1;
    stringToInt = new HashMap<String, Integer>();
    intToString = new SparseArray<String>();
    serializedMap = null;
  }

  /**
   * Rebuilds both lookup maps by replaying each parceled entry through add, so the list must be
   * non-null. serializedMap stays null because writeToParcel always rebuilds the list from
   * stringToInt.
   */
  @SafeParcelable.Constructor
  public StringToIntConverter(@SafeParcelable.Param(id = 1) int versionCode,
                       @SafeParcelable.Param(id = 2) ArrayList<Entry> serializedMap) {
    version = versionCode;
    stringToInt = new HashMap<String, Integer>();
    intToString = new SparseArray<String>();
    this.serializedMap = null;
    for (Entry entry : serializedMap)
      add(entry.key, entry.value);
  }

  /**
   * Keeps both directions in step. A repeated key overwrites its int in stringToInt but leaves the
   * old int still mapped in intToString. A repeated int maps back to the last key added, e.g.
   * add("a", 1).add("b", 1) makes a(1) return "b".
   */
  public final StringToIntConverter add(String key, int intVal) {
    stringToInt.put(key, intVal);
    intToString.put(intVal, key);
    return this;
  }

  /**
   * Returns the output type of the converter.
   *
   * @return the output type of the converter.
   */
  @Override
  public final int cb() {
    return 0;
  }

  /**
   * Returns the input type of the converter
   *
   * @return the input type of the converter.
   */
  @Override
  public final int bb() {
    return 7;
  }

  /**
   * Converts a submitted value, and returns the converted value.
   *
   * @param value the value to be converted.
   * @return the converted value.
   */
  @Override
  public final Integer convert(String value) {
    // Strings without an entry fall back to the value stored under "gms_unknown". The result is
    // null if that key was never added.
    Integer retVal = stringToInt.get(value);
    if (retVal == null)
      retVal = stringToInt.get("gms_unknown");

    return retVal;
  }

  /**
   * Converts a submitted converted value, and returns the original un-converted value.
   *
   * @param value the value to be converted back to its original state.
   * @return the input value to the {@code convert} method that produced value.
   */
  @Override
  public final String a(Integer value) {
    // An unmapped int yields the literal key "gms_unknown" when that key is registered, otherwise
    // null.
    String retVal = intToString.get(value);
    if ((retVal == null) && (stringToInt.containsKey("gms_unknown"))) {
      retVal = "gms_unknown";
    }
    return retVal;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeInt(out, 1, version);
    ArrayList<Entry> entries = new ArrayList<Entry>();
    // Entries follow HashMap iteration order, which is unspecified. When two keys share an int,
    // the reader may map that int back to a different key than the writer did.
    for (String key : stringToInt.keySet())
      entries.add(new Entry(key, stringToInt.get(key)));
    SafeParcelWriter.writeTypedList(out, 2, entries, false);
    SafeParcelWriter.finishObjectHeader(out, start);
  }

}
