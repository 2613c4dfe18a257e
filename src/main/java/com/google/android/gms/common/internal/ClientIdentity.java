/*
 * Pairs an int with a nullable String as a value object that compares by both, hashes by the int
 * alone, and serialises both as safe-parcel fields 1 and 2. CREATOR rebuilds it through the
 * annotated constructor.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.ClientIdentityCreator;
import unnamed.Equality;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "ClientIdentityCreator")
@SafeParcelable.Reserved(1000)
public class ClientIdentity extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<ClientIdentity> CREATOR = new ClientIdentityCreator();

    @SafeParcelable.Field(defaultValueUnchecked = "0", id = 1)
    public final int a;

    @Nullable
    @SafeParcelable.Field(defaultValueUnchecked = "null", id = 2)
    public final String b;

    @SafeParcelable.Constructor
    public ClientIdentity(@SafeParcelable.Param(id = 1) int uid,
                   @Nullable @SafeParcelable.Param(id = 2) String packageName )
    {
        this.a = uid;
        this.b = packageName;
    }

    @Override
    public boolean equals( Object p_Obj )
    {
        if ( p_Obj == this )
        {
            return true;
        }
        else if ( p_Obj != null && p_Obj instanceof ClientIdentity )
        {
            ClientIdentity l_Obj = (ClientIdentity) p_Obj;
            return l_Obj.a == this.a && Equality.areEqual(l_Obj.b, this.b);
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Hashing only the int stays consistent with equals, because equal identities always share
        // a. Identities that differ only in name collide.
        return this.a;
    }

    @Override
    public String toString()
    {
        int l_Id = this.a;
        String l_Name = this.b;
        // Capacity 12 covers the longest int text, eleven characters as in -2147483648, plus the
        // colon. String.valueOf turns a null name into "null". For a=10123 and name "pkg" the
        // result is "10123:pkg".
        StringBuilder l_Builder = new StringBuilder(12 + String.valueOf(l_Name).length());
        l_Builder.append(l_Id).append(":").append(l_Name);
        return l_Builder.toString();
    }

    @Override
    public void writeToParcel(Parcel p_Dest, int p_Flags) {
        int l_Pos = SafeParcelWriter.beginObjectHeader(p_Dest);
        SafeParcelWriter.writeInt(p_Dest, 1, this.a);
        SafeParcelWriter.writeString(p_Dest, 2, this.b, false);
        SafeParcelWriter.finishObjectHeader(p_Dest, l_Pos);
    }
}
