/*
 * Holds a Bundle and a Feature array and serialises them as safe-parcel fields 1 and 2. The
 * no-argument constructor and the two chaining a setters build an instance step by step, and jb
 * and kb return the stored references without copying.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.ConnectionInfoCreator;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "ConnectionInfoCreator")
public class ConnectionInfo extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new ConnectionInfoCreator();

    @SafeParcelable.Field(id = 1)
    public Bundle a;

    @SafeParcelable.Field(id = 2)
    public Feature[] b;

    public ConnectionInfo() {}

    @SafeParcelable.Constructor
    public ConnectionInfo( @SafeParcelable.Param(id = 1) Bundle p_Metadata,
                    @SafeParcelable.Param(id = 2) Feature[] p_Features )
    {
        this.a = p_Metadata;
        this.b = p_Features;
    }

    public ConnectionInfo a( Bundle p_Metadata )
    {
        this.a = p_Metadata;
        return this;
    }

    public ConnectionInfo a( Feature[] p_Features )
    {
        this.b = p_Features;
        return this;
    }

    public Bundle jb()
    {
        return this.a;
    }

    public Feature[] kb()
    {
        return this.b;
    }

    @Override
    public void writeToParcel( Parcel p_Dest, int p_Flags )
    {
        // Nothing here rejects null fields. The ids 1 and 2 must match the field annotations for
        // CREATOR to decode them.
        int l_Pos = SafeParcelWriter.beginObjectHeader(p_Dest);
        SafeParcelWriter.writeBundle(p_Dest, 1, this.a, false);
        SafeParcelWriter.writeTypedArray(p_Dest, 2, this.b, p_Flags, false);
        SafeParcelWriter.finishObjectHeader(p_Dest, l_Pos);
    }
}
