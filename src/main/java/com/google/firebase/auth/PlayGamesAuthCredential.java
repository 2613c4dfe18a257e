/*
 * Wraps a Play Games server auth code as a parcelable credential and converts it into the internal
 * zzbg form. The code is passed to a precondition in the constructor and held in a final field, so
 * it cannot change after construction. writeToParcel writes it under id 1, matching the
 * constructor parameter the creator fills when reading.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth.zzbg;

import unnamed.PlayGamesAuthCredentialCreator;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "PlayGamesAuthCredentialCreator")
public class PlayGamesAuthCredential extends AuthCredential {

    @SafeParcelable.Field(getter = "getServerAuthCode", id = 1)
    public final String serverAuthCode;

    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR
            = new PlayGamesAuthCredentialCreator();

    @SafeParcelable.Constructor
    public PlayGamesAuthCredential(@NonNull @SafeParcelable.Param(id = 1) String serverAuthCode) {
        Preconditions.a(serverAuthCode);
        this.serverAuthCode = serverAuthCode;
    }

    public static zzbg toInternalCredential(@NonNull PlayGamesAuthCredential in) {
        Preconditions.a(in);
        // Unlike the GitHub and Twitter conversions, this calls the six-argument zzbg constructor.
        // The token slot is null, the provider string fills the third slot, and the server auth
        // code goes last.
        return new zzbg(
                null, null, in.getProvider(), null, null,
                in.serverAuthCode
        );
    }

    @Override
    public String getSignInMethod() {
        return "playgames.google.com";
    }

    @Override
    public String getProvider() {
        return "playgames.google.com";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The single field is written under id 1; changing it would break the pairing with the
        // @Param id the creator relies on.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.serverAuthCode, false);
        SafeParcelWriter.finishObjectHeader(out,  headerStart);
    }
}
