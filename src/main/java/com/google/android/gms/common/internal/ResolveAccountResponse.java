/*
 * Holds the outcome of an account-resolution call as a SafeParcelable: a ConnectionResult, an
 * optional account accessor kept as a raw IBinder, and two flags for default-account saving and
 * cross-client auth. An instance starts from one of the constructors and is then adjusted through
 * chained setters, each returning this. writeToParcel then sends the five fields under ids 1 to 5.
 * The accessor travels as a binder and is turned back into an IAccountAccessor only when
 * getAccountAccessor is called.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.IAccountAccessor;
import unnamed.ResolveAccountResponseCreator;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "ResolveAccountResponseCreator")
public class ResolveAccountResponse extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
    @Field(id = 2)
    public IBinder accountAccessorBinder;
    @Field(getter = "getConnectionResult", id = 3)
    public ConnectionResult connectionResult;
    @Field(getter = "isFromCrossClientAuth", id = 5)
    public boolean fromCrossClientAuth;
    @Field(getter = "getSaveDefaultAccount", id = 4)
    public boolean saveDefaultAccount;
    @VersionField(id = 1)
    public final int version;

    /**
     * Wraps the error code in a ConnectionResult with no resolution intent, then delegates, giving
     * version 1, no accessor and both flags false.
     */
    public ResolveAccountResponse(int errorCode) {
        this(new ConnectionResult(errorCode, null));
    }

    @Constructor
    public ResolveAccountResponse(@Param(id = 1) int version, @Param(id = 2) IBinder accountAccessorBinder, @Param(id = 3) ConnectionResult connectionResult, @Param(id = 4) boolean saveDefaultAccount, @Param(id = 5) boolean fromCrossClientAuth) {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClientAuth = fromCrossClientAuth;
    }

    public ResolveAccountResponse(ConnectionResult connectionResult) {
        this(1, null, connectionResult, false, false);
    }

    /**
     * Stores the accessor as its binder so that it can be parcelled; a null accessor clears any
     * binder set earlier.
     */
    public ResolveAccountResponse setAccountAccessor(IAccountAccessor iAccountAccessor) {
        if (iAccountAccessor == null) {
            this.accountAccessorBinder = null;
        } else {
            this.accountAccessorBinder = iAccountAccessor.asBinder();
        }
        return this;
    }

    public ResolveAccountResponse setSaveDefaultAccount(boolean saveDefaultAccount) {
        this.saveDefaultAccount = saveDefaultAccount;
        return this;
    }

    public ResolveAccountResponse setFromCrossClientAuth(boolean fromCrossClientAuth) {
        this.fromCrossClientAuth = fromCrossClientAuth;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResolveAccountResponse)) {
            return false;
        }
        ResolveAccountResponse resolveAccountResponse = (ResolveAccountResponse) o;
        // Equality looks only at the connection result and the accessor; version and both boolean
        // flags are not compared, so two responses that differ only in those flags are equal.
        IAccountAccessor accountAccessor = getAccountAccessor();
        IAccountAccessor otherAccountAccessor = resolveAccountResponse.getAccountAccessor();
        return this.connectionResult.equals(resolveAccountResponse.connectionResult) && (accountAccessor == null ? otherAccountAccessor == null : accountAccessor.equals(otherAccountAccessor));
    }

    /**
     * Rebuilds the interface from the stored binder with the standard AIDL asInterface, which
     * returns null when no binder is set and otherwise a local object or a proxy.
     */
    public IAccountAccessor getAccountAccessor() {
        return IAccountAccessor.Stub.asInterface(this.accountAccessorBinder);
    }

    public ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public boolean getSaveDefaultAccount() {
        return this.saveDefaultAccount;
    }

    public boolean isFromCrossClientAuth() {
        return this.fromCrossClientAuth;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        // With writeNull false, a null binder or connection result is omitted from the parcel
        // instead of being written as null.
        SafeParcelWriter.writeIBinder(out, 2, this.accountAccessorBinder, false);
        SafeParcelWriter.writeParcelable(out, 3, getConnectionResult(), flags, false);
        SafeParcelWriter.writeBoolean(out, 4, getSaveDefaultAccount());
        SafeParcelWriter.writeBoolean(out, 5, isFromCrossClientAuth());
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
