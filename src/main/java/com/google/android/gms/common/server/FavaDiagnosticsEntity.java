/*
 * Represents a diagnostics entry, made of a namespace string and a type number, as a
 * SafeParcelable. Both constructors fill the same three final fields, and writeToParcel sends
 * version, namespace and typeNum under ids 1 to 3.
 */
package com.google.android.gms.common.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.FavaDiagnosticsEntityCreator;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "FavaDiagnosticsEntityCreator")
public class FavaDiagnosticsEntity extends AbstractSafeParcelable implements ReflectedParcelable {

    public static final Parcelable.Creator<FavaDiagnosticsEntity> CREATOR = new FavaDiagnosticsEntityCreator();
    public static final String NAMESPACE_KEY = "namespace";
    public static final String TYPE_NUM_KEY = "typeNum";
    @Field(id = 2)
    public final String namespace;
    @Field(id = 3)
    public final int typeNum;
    @VersionField(id = 1)
    public final int version;

    @Constructor
    public FavaDiagnosticsEntity(@Param(id = 1) int version, @Param(id = 2) String namespace, @Param(id = 3) int typeNum) {
        this.version = version;
        this.namespace = namespace;
        this.typeNum = typeNum;
    }

    /**
     * Sets version to 1 directly instead of delegating to the annotated constructor; the resulting
     * fields are the same as when that constructor is given 1.
     */
    public FavaDiagnosticsEntity(String namespace, int typeNum) {
        this.version = 1;
        this.namespace = namespace;
        this.typeNum = typeNum;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // With writeNull false, a null namespace leaves id 2 out of the parcel rather than
        // recording a null.
        SafeParcelWriter.writeString(parcel, 2, this.namespace, false);
        SafeParcelWriter.writeInt(parcel, 3, this.typeNum);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
