/*
 * Carries the account, session id and optional sign-in account hint of an account-resolution
 * request as a SafeParcelable, so it can be sent across a Binder boundary. Callers usually build
 * it with the three-argument constructor, which stamps version 2. The annotated four-argument
 * constructor takes the version explicitly, and writeToParcel writes each field under the same
 * numeric id that its @Field and @Param annotations declare.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.ResolveAccountRequestCreator;
import unnamed.SafeParcelWriter;

/**
 * Request to resolve an account
 */
@SafeParcelable.Class(creator = "ResolveAccountRequestCreator")
public class ResolveAccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    @Field(id = 2, getter = "getAccount")
    public final Account account;
    @Field(id = 4, getter = "getSignInAccountHint")
    public final GoogleSignInAccount signInAccountHint;
    @Field(id = 3, getter = "getSessionId")
    public final int sessionId;
    @VersionField(id = 1)
    public final int version;

    @Constructor
    public ResolveAccountRequest(@Param(id = 1) int version, @Param(id = 2) Account account, @Param(id = 3) int sessionId, @Param(id = 4) GoogleSignInAccount signInAccountHint) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccountHint = signInAccountHint;
    }

    /**
     * Fixes the version at 2 and stores the other arguments unchanged.
     */
    public ResolveAccountRequest(Account account, int sessionId, GoogleSignInAccount signInAccountHint) {
        this(2, account, sessionId, signInAccountHint);
    }

    public Account getAccount() {
        return account;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Nullable
    public GoogleSignInAccount getSignInAccountHint() {
        return signInAccountHint;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in id order between this header and finishObjectHeader, which uses
        // the returned start position; the ids must match the annotations above.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeParcelable(out, 2, getAccount(), flags, false);
        SafeParcelWriter.writeInt(out, 3, getSessionId());
        // Passing false means a null hint is left out of the parcel rather than written as an
        // explicit null.
        SafeParcelWriter.writeParcelable(out, 4, getSignInAccountHint(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
