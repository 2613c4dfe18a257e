/*
 * Holds a Twitter token and secret pair as a parcelable credential. Both strings go through a
 * precondition before being stored. writeToParcel emits them as ids 1 and 2 to match the
 * constructor parameters. toInternalCredential places the token second, the provider string third
 * and the secret fifth in a zzbg.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth.zzbg;

import unnamed.TwitterAuthCredentialCreator;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "TwitterAuthCredentialCreator")
public class TwitterAuthCredential extends AuthCredential {

    @SafeParcelable.Field(id=1, getter="getToken")
    public String token;
    @SafeParcelable.Field(id=2, getter="getSecret")
    public String secret;

    public static final Parcelable.Creator<TwitterAuthCredential> CREATOR = new TwitterAuthCredentialCreator();

    @SafeParcelable.Constructor
    public TwitterAuthCredential(
            @NonNull @SafeParcelable.Param(id=1) String token,
            @NonNull @SafeParcelable.Param(id = 2) String secret
    ) {
        Preconditions.a(token);
        this.token = token;
        Preconditions.a(secret);
        this.secret = secret;
    }

    public static zzbg toInternalCredential(@NonNull TwitterAuthCredential in) {
        Preconditions.a(in);
        // Same slot layout as the GitHub conversion, with the secret added in the fifth position.
        return new zzbg(null, in.token, in.getProvider(), null, in.secret);
    }

    @Override
    public String getSignInMethod() {
        return "twitter.com";
    }

    @Override
    public String getProvider() {
        return "twitter.com";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Ids 1 and 2 pair with the @Param ids, so swapping them would hand the secret to the
        // token parameter when the parcel is read back.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.token, false);
        SafeParcelWriter.writeString(out, 2, this.secret, false);
        SafeParcelWriter.finishObjectHeader(out,  headerStart);
    }
}
