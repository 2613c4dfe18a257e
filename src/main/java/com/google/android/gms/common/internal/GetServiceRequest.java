/*
 * Describes a service request as eleven safe-parcel fields, ids 1 to 12, with 9 reserved and
 * skipped. Callers start from the one-int constructor, which fixes the version at 4, sets c from
 * RequestDefaults and turns k on, then fill in the rest through chaining setters. CREATOR instead
 * uses the annotated constructor, which adapts older versions. Getters return the stored
 * references, except rb, which resolves the stored binder into an Account.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Collection;

import unnamed.AccountUtils;
import unnamed.GetServiceRequestCreator;
import unnamed.IAccountAccessor;
import unnamed.RequestDefaults;
import unnamed.SafeParcelWriter;

@SafeParcelable.Reserved({9})
@SafeParcelable.Class(creator = "GetServiceRequestCreator")
public class GetServiceRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();

    @VersionField(id = 1)
    public final int a;

    @Field(id = 2)
    public final int b;

    @Field(id = 3)
    public int c;

    @Field(id = 4)
    public String d;

    @Field(id = 5)
    public IBinder e;

    @Field(id = 6)
    public Scope[] f;

    @Field(id = 7)
    public Bundle g;

    @Field(id = 8)
    public Account h;

    @Field(id = 10)
    public Feature[] i;

    @Field(id = 11)
    public Feature[] j;

    @Field(id = 12)
    public boolean k;

    public GetServiceRequest( int p_MinVersion )
    {
        this.a = 4;
        this.c = RequestDefaults.DEFAULT_CODE;
        this.b = p_MinVersion;
        this.k = true;
    }

    @Constructor
    public GetServiceRequest( @Param(id = 1) int version,
                       @Param(id = 2) int minVersion,
                       @Param(id = 3) int connectionMode,
                       @Param(id = 4) String packageName,
                       @Param(id = 5) IBinder p_Account,
                       @Param(id = 6) Scope[] p_Scopes,
                       @Param(id = 7) Bundle p_Extras,
                       @Param(id = 8) Account p_Account2,
                       @Param(id = 10) Feature[] p_OptionalFeatures,
                       @Param(id = 11) Feature[] p_RequiredFeatures,
                       @Param(id = 12) boolean p_AutoConnect )
    {
        this.a = version;
        this.b = minVersion;
        this.c = connectionMode;
        // When the name matches the literal, the literal constant is stored instead of the passed
        // String. Other names are stored as given.
        if ( "com.google.android.gms".equals(packageName) ) {
            this.d = "com.google.android.gms";
        }
        else {
            this.d = packageName;
        }

        // For versions below 2, the binder is resolved into h at once, e stays null and the id 8
        // argument is dropped. From version 2 on, both are kept as given. A version 1 request with
        // a null binder ends with h null.
        if ( version < 2 )
        {
            this.h = a(p_Account);
        }
        else {
            this.e = p_Account;
            this.h = p_Account2;
        }

        this.f = p_Scopes;
        this.g = p_Extras;
        this.i = p_OptionalFeatures;
        this.j = p_RequiredFeatures;
        this.k = p_AutoConnect;
    }

    // Returns null for a null binder. Otherwise it wraps the binder as an IAccountAccessor and
    // lets AccountUtils produce the Account.
    public static Account a( IBinder p_BinderAccount )
    {
        return p_BinderAccount != null ? AccountUtils.accountFromAccessor(IAccountAccessor.Stub.asInterface(p_BinderAccount)) : null;
    }

    public static Parcelable.Creator<GetServiceRequest> jb()
    {
        return CREATOR;
    }

    // A null accessor leaves any existing binder in place rather than clearing it.
    public GetServiceRequest a( IAccountAccessor p_Accessor )
    {
        if ( p_Accessor != null )
        {
            this.e = p_Accessor.asBinder();
        }

        return this;
    }

    public GetServiceRequest a( Account p_Account )
    {
        this.h = p_Account;
        return this;
    }

    public GetServiceRequest a( Bundle p_Bundle )
    {
        this.g = p_Bundle;
        return this;
    }

    // Copies the collection into a fresh array, so later changes to the collection do not reach f.
    // An empty collection gives a zero-length array.
    public GetServiceRequest a( Collection<Scope> p_Scopes )
    {
        this.f = p_Scopes.toArray(new Scope[p_Scopes.size()]);
        return this;
    }

    public GetServiceRequest a( Feature[] p_Features )
    {
        this.i = p_Features;
        return this;
    }

    public GetServiceRequest b( Feature[] p_Features )
    {
        this.j = p_Features;
        return this;
    }

    public GetServiceRequest c( boolean p_AutoConnect )
    {
        this.k = p_AutoConnect;
        return this;
    }

    public GetServiceRequest h( String p_PackageName )
    {
        this.d = p_PackageName;
        return this;
    }

    public int kb()
    {
        return this.c;
    }

    public Feature[] lb()
    {
        return this.i;
    }

    public Feature[] mb()
    {
        return this.j;
    }

    public boolean nb()
    {
        return this.k;
    }

    public int ob()
    {
        return this.b;
    }

    public String pb()
    {
        return this.d;
    }

    public Account qb()
    {
        return this.h;
    }

    // Unlike qb, which returns h as stored, this resolves e on each call and gives null when no
    // binder was set.
    public Account rb()
    {
        return a(this.e);
    }

    public Scope[] sb()
    {
        return this.f;
    }

    public Bundle tb()
    {
        return this.g;
    }

    @Override
    public void writeToParcel( Parcel p_Dest, int p_Flags )
    {
        // Fields go out in id order with id 9 skipped, matching the Reserved annotation. The ids
        // here and on the fields must agree for CREATOR to read them back.
        int l_Pos = SafeParcelWriter.beginObjectHeader(p_Dest);
        SafeParcelWriter.writeInt(p_Dest, 1, this.a);
        SafeParcelWriter.writeInt(p_Dest, 2, this.b);
        SafeParcelWriter.writeInt(p_Dest, 3, this.c);
        SafeParcelWriter.writeString(p_Dest, 4, this.d, false);
        SafeParcelWriter.writeIBinder(p_Dest, 5, this.e, false);
        SafeParcelWriter.writeTypedArray(p_Dest, 6, this.f, p_Flags, false);
        SafeParcelWriter.writeBundle(p_Dest, 7, this.g, false);
        SafeParcelWriter.writeParcelable(p_Dest, 8, this.h, p_Flags, false);
        SafeParcelWriter.writeTypedArray(p_Dest, 10, this.i, p_Flags, false);
        SafeParcelWriter.writeTypedArray(p_Dest, 11, this.j, p_Flags, false);
        SafeParcelWriter.writeBoolean(p_Dest, 12, this.k);
        SafeParcelWriter.finishObjectHeader(p_Dest, l_Pos);
    }

    // Sets the same field c that kb returns and that the one-int constructor initialises from
    // RequestDefaults.
    public GetServiceRequest z( int connectionMode )
    {
        this.c = connectionMode;
        return this;
    }
}
