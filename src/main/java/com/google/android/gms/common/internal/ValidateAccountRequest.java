/*
 * Carries only a version number in a SafeParcelable, which writeToParcel writes under id 1 between
 * the object header and its closing call, so the parcel holds a single field.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.SafeParcelWriter;
import unnamed.ValidateAccountRequestCreator;

@Deprecated
@SafeParcelable.Class(creator = "ValidateAccountRequestCreator")
public class ValidateAccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ValidateAccountRequest> CREATOR = new ValidateAccountRequestCreator();
    @VersionField(id = 1)
    public final int version;

    /**
     * The given version is stored and written back unchanged, with no default applied.
     */
    @Constructor
    public ValidateAccountRequest(@Param(id = 1) int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
