/*
 * Carries a set of scopes with either an account or a binder from which an account can be
 * resolved, plus two optional Integer values, and writes them to a Parcel as safe-parcel fields 1
 * to 6. Both public constructors fix the version at 3. The deprecated constructor fills the
 * binder, and the other fills the account. Callers set the two Integer values by chaining a and b,
 * and H picks the account to use. CREATOR rebuilds instances through the annotated six-argument
 * constructor.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import unnamed.AccountUtils;
import unnamed.AuthAccountRequestCreator;
import unnamed.IAccountAccessor;
import unnamed.NullChecks;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "AuthAccountRequestCreator")
public class AuthAccountRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<AuthAccountRequest> CREATOR = new AuthAccountRequestCreator();

    @SafeParcelable.VersionField(id = 1)
    public final int a;

    @Deprecated
    @SafeParcelable.Field(id = 2)
    public final IBinder b;

    @SafeParcelable.Field(id = 3)
    public final Scope[] c;

    @SafeParcelable.Field(id = 4)
    public Integer d;

    @SafeParcelable.Field(id = 5)
    public Integer e;

    @SafeParcelable.Field(id = 6, type = "android.accounts.Account")
    public Account f;

    /**
     * Stores each argument as given, with no copying or null checks, so a Parcel read may yield
     * null scopes, binder or account.
     */
    @SafeParcelable.Constructor
    public AuthAccountRequest (@SafeParcelable.Param(id = 1) int p_Version,
                        @SafeParcelable.Param(id = 2) IBinder p_AccountAccessor,
                        @SafeParcelable.Param(id = 3) Scope[] p_Scopes,
                        @SafeParcelable.Param(id = 4) Integer p_SessionId,
                        @SafeParcelable.Param(id = 5) Integer p_ExtraId,
                        @SafeParcelable.Param(id = 6) Account p_Account )
    {
        this.a = p_Version;
        this.b = p_AccountAccessor;
        this.c = p_Scopes;
        this.d = p_SessionId;
        this.e = p_ExtraId;
        this.f = p_Account;
    }

    @Deprecated
    public AuthAccountRequest( IAccountAccessor p_Accessor,
                               Set<Scope> p_Scopes )
    {
        this(3, p_Accessor.asBinder(), p_Scopes.toArray(new Scope[p_Scopes.size()]), (Integer) null, (Integer) null, (Account) null);
    }

    public AuthAccountRequest(Account p_Account, Set<Scope> scopes)
    {
        // The account passes through NullChecks.checkNotNull before it is stored and the binder
        // stays null, so H later returns this account directly.
        this(3, (IBinder) null, scopes.toArray(new Scope[scopes.size()]), (Integer) null, (Integer) null, (Account) NullChecks.checkNotNull(p_Account));
    }

    /**
     * Returns the stored account when f is set. Only when f is null and a binder is present does
     * it resolve an account through the accessor interface, so an instance built with an account
     * never touches the binder.
     */
    public Account H()
    {
        if ( (this.f == null) && (this.b != null) )
        {
            return AccountUtils.accountFromAccessor(IAccountAccessor.Stub.asInterface(this.b));
        }

        return this.f;
    }

    public AuthAccountRequest a(@Nullable Integer p_Id)
    {
        this.d = p_Id;
        return this;
    }

    public AuthAccountRequest b(@Nullable Integer p_Id)
    {
        this.e = p_Id;
        return this;
    }

    /**
     * Builds a new HashSet from the scope array on each call, so duplicate scopes collapse into
     * one and changes to the returned set leave c untouched.
     */
    public Set<Scope> jb()
    {
        return new HashSet<>(Arrays.asList(this.c));
    }

    @Nullable
    public Integer kb()
    {
        return this.d;
    }

    @Nullable
    public Integer lb()
    {
        return this.e;
    }

    @Override
    public void writeToParcel( Parcel p_Dest, int p_Flags )
    {
        // Fields are written in id order between beginObjectHeader and finishObjectHeader, which
        // receives the start position. The ids must match the field annotations for CREATOR to
        // read them back.
        int l_Pos = SafeParcelWriter.beginObjectHeader(p_Dest);
        SafeParcelWriter.writeInt(p_Dest, 1, this.a);
        SafeParcelWriter.writeIBinder(p_Dest, 2, this.b, false);
        SafeParcelWriter.writeTypedArray(p_Dest, 3, this.c, p_Flags, false);
        SafeParcelWriter.writeIntegerObject(p_Dest, 4, this.d, false);
        SafeParcelWriter.writeIntegerObject(p_Dest, 5, this.e, false);
        SafeParcelWriter.writeParcelable(p_Dest, 6, this.f, p_Flags, false);
        SafeParcelWriter.finishObjectHeader(p_Dest, l_Pos);
    }
}
