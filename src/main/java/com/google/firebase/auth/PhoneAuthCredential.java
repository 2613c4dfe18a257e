/*
 * Carries the parts of a phone sign-in as a parcelable credential, in one of three shapes: a
 * verification-proof flag with a phone number, a session info with an SMS code, or a phone number
 * with a temporary proof. The constructor evaluates which shape is present and hands the result,
 * with a message, to Preconditions.b before storing all six values. writeToParcel writes them
 * under ids 1 to 6, matching the annotated constructor parameters. clone rebuilds through that
 * same constructor, so the shape check runs again for every copy.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.Preconditions;
import unnamed.PhoneAuthCredentialCreator;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "PhoneAuthCredentialCreator")
public class PhoneAuthCredential extends AuthCredential implements Cloneable {

    @SafeParcelable.Field(getter = "getSessionInfo", id = 1)
    public String sessionInfo;
    @SafeParcelable.Field(getter = "getSmsCode", id = 2)
    public String smsCode;
    @SafeParcelable.Field(getter = "getHasVerificationProof", id = 3)
    public boolean hasVerificationProof;
    @SafeParcelable.Field(getter = "getPhoneNumber", id = 4)
    public String phoneNumber;
    @SafeParcelable.Field(getter = "getAutoCreate", id = 5)
    public boolean autoCreate;
    @SafeParcelable.Field(getter = "getTemporaryProof", id = 6)
    public String temporaryProof;

    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR
            = new PhoneAuthCredentialCreator();

    @SafeParcelable.Constructor
    public PhoneAuthCredential(
            @Nullable @SafeParcelable.Param(id = 1) String sessionInfo,
            @Nullable @SafeParcelable.Param(id = 2) String smsCode,
            @SafeParcelable.Param(id = 3) boolean hasVerificationProof,
            @Nullable @SafeParcelable.Param(id = 4) String phoneNumber,
            @SafeParcelable.Param(id = 5) boolean autoCreate,
            @Nullable @SafeParcelable.Param(id = 6) String temporaryProof
    ) {
        // either a verification proof with a phone number, a session info with an sms code,
        // or a phone number with a temporary proof.
        boolean verification = (hasVerificationProof && !TextUtils.isEmpty(phoneNumber))
                || (!TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(smsCode))
                || (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(temporaryProof));
        Preconditions.b(verification, "Cannot create PhoneAuthCredential without either "
                + "verificationProof, sessionInfo, ortemprary proof.");
        this.hasVerificationProof = hasVerificationProof;
        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
        this.phoneNumber = phoneNumber;
        this.autoCreate = autoCreate;
        this.temporaryProof = temporaryProof;
    }

    @Nullable
    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Sets autoCreate to false on this same instance and returns it rather than a copy, so every
     * holder of this reference sees the change.
     */
    public final PhoneAuthCredential disableAutoCreate(boolean it) {
        this.autoCreate = false;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each id written here pairs with the @Field and @Param ids, so the generated creator
        // passes each value back into the matching constructor parameter.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.sessionInfo, false);
        SafeParcelWriter.writeString(parcel, 2, getSmsCode(), false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.hasVerificationProof);
        SafeParcelWriter.writeString(parcel, 4, this.phoneNumber, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.autoCreate);
        SafeParcelWriter.writeString(parcel, 6, this.temporaryProof, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public String getSignInMethod() {
        return PhoneAuthProvider.SIGN_IN_METHOD;
    }

    @NonNull
    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Uses the public constructor instead of super.clone, so the copy repeats the shape check
        // and carries over the current autoCreate value, including one cleared by
        // disableAutoCreate.
        return new PhoneAuthCredential(sessionInfo, getSmsCode(), hasVerificationProof,
                phoneNumber, autoCreate, temporaryProof);
    }
}
