/*
 * Holds a GitHub token string as an auth credential that can be passed as a safe parcel and
 * converted into an internal zzbg credential. The constructor passes the token to a precondition
 * before storing it. writeToParcel emits the token under id 1, the id the annotated constructor
 * reads back. toInternalCredential places the token and provider string into a zzbg.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth.zzbg;

import unnamed.GithubAuthCredentialCreator;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "GithubAuthCredentialCreator")
public class GithubAuthCredential extends AuthCredential {

    @SafeParcelable.Field(id=1, getter="getToken")
    public String token;

    public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubAuthCredentialCreator();

    @SafeParcelable.Constructor
    public GithubAuthCredential(@NonNull @SafeParcelable.Param(id=1) String token) {
        Preconditions.a(token);
        this.token = token;
    }

    public static zzbg toInternalCredential(@NonNull GithubAuthCredential in) {
        Preconditions.a(in);
        // The token goes in the second slot and the provider string in the third; every other slot
        // is null.
        return new zzbg(null, in.token, in.getProvider(), null, null);
    }

    @Override
    public String getSignInMethod() {
        return "github.com";
    }

    @Override
    public String getProvider() {
        return "github.com";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The offset from beginObjectHeader must be handed to finishObjectHeader to close the
        // object written between them.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(out,  headerStart);
    }
}
