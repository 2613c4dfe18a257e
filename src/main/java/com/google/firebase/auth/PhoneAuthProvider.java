/*
 * Starts phone number verification and builds phone credentials. Each verifyPhoneNumber overload
 * runs preconditions on its arguments and funnels into startVerification. startVerification hands
 * the number, timeout, callbacks, optional Activity, executor and a resend flag to the
 * FirebaseAuth stored in firebaseAuth. The Activity overloads pair the activity with
 * UiThreadExecutor.INSTANCE, while the Executor overloads pass a null activity. getCredential
 * turns a verification id and code into a PhoneAuthCredential, and the nested callbacks class
 * defines the hooks a caller implements.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import unnamed.ForceResendingTokenCreator;
import unnamed.UiThreadExecutor;
import unnamed.Logger2;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

public class PhoneAuthProvider {

    /**
     * Both constants hold the same value; PhoneAuthCredential returns them from getSignInMethod
     * and getProvider.
     */
    public static final String SIGN_IN_METHOD = "phone";

    public static final String PROVIDER_ID = "phone";
    public FirebaseAuth firebaseAuth;


    public PhoneAuthProvider(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth firebaseAuth) {
        // Creates a new wrapper on each call rather than caching one; instances share only the
        // FirebaseAuth they are given.
        return new PhoneAuthProvider(firebaseAuth);
    }

    public static PhoneAuthProvider getDefaultInstance() {
        // Looks up the default FirebaseApp and its FirebaseAuth afresh on every call.
        return getInstance(FirebaseAuth.getInstance(FirebaseApp.getInstance()));
    }

    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, TimeUnit unit, @NonNull Activity activity, @NonNull OnVerificationStateChangedCallbacks callbacks) {
        Preconditions.a(phoneNumber);
        Preconditions.a(activity);
        Preconditions.a(callbacks);

        // No token is passed, so the resend flag computed in startVerification is false.
        startVerification(phoneNumber, timeout, unit, activity,
                UiThreadExecutor.INSTANCE,
                callbacks,
                null);
    }

    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, TimeUnit unit, @NonNull Executor executor, @NonNull OnVerificationStateChangedCallbacks callbacks) {
        Preconditions.a(phoneNumber);
        Preconditions.a(executor);
        Preconditions.a(callbacks);

        startVerification(phoneNumber, timeout, unit, null,
                executor,
                callbacks,
                null
        );
    }

    public void verifyPhoneNumber(
            @NonNull String phoneNumber,
            long timeout,
            TimeUnit unit,
            @NonNull Activity activity,
            @NonNull OnVerificationStateChangedCallbacks callbacks,
            @Nullable ForceResendingToken token) {
        Preconditions.a(phoneNumber);
        Preconditions.a(activity);
        Preconditions.a(callbacks);
        // Same as the first Activity overload, except the caller's token, which may be null,
        // decides the resend flag.
        startVerification(
                phoneNumber,
                timeout,
                unit,
                activity,
                UiThreadExecutor.INSTANCE,
                callbacks,
                token
        );
    }

    public void verifyPhoneNumber(
            @NonNull String phoneNumber,
            long timeout,
            TimeUnit unit,
            @NonNull Executor executor,
            @NonNull OnVerificationStateChangedCallbacks callbacks,
            @Nullable ForceResendingToken token) {

        Preconditions.a(phoneNumber);
        Preconditions.a(executor);
        Preconditions.a(callbacks);
        startVerification(
                phoneNumber,
                timeout,
                unit,
                null,
                executor,
                callbacks,
                token
        );
    }

    private final void startVerification(String phoneNumber, long timeout, TimeUnit unit, Activity activity, Executor executor, OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // Only whether a token was supplied reaches firebaseAuth.a, as a boolean; the token object
        // itself is not forwarded. The argument order here (callbacks before activity and
        // executor) differs from this method's own parameter order, so keep positions aligned when
        // editing.
        firebaseAuth.a(
                phoneNumber,
                timeout,
                unit,
                callbacks,
                activity,
                executor,
                token != null
        );
    }

    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String code) {
        // Builds the session-info-and-code shape with no phone number or temporary proof and
        // autoCreate true. An empty verificationId or code makes the constructor's shape check
        // evaluate to false; for example, getCredential("id", "") matches none of the three cases.
        return new PhoneAuthCredential(verificationId, code, false, null, true, null);
    }

    /**
     * Has no fields, so its presence, not its content, is what startVerification passes on as the
     * resend flag.
     */
    @SafeParcelable.Class(creator = "DefaultForceResendingTokenCreator")
    public static class ForceResendingToken extends AbstractSafeParcelable {
        public static final Parcelable.Creator<ForceResendingToken> CREATOR = new ForceResendingTokenCreator();

        public static ForceResendingToken create() {
            return new ForceResendingToken();
        }

        @SafeParcelable.Constructor
        public ForceResendingToken() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Begins and immediately finishes the header, so the parcel still holds a well-formed,
            // empty object for the creator to read.
            SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
        }
    }

    /**
     * Subclasses must implement onVerificationFailed and onVerificationCompleted; onCodeSent does
     * nothing by default and onCodeAutoRetrievalTimeOut only logs, so overriding those two is
     * optional.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        /**
         * Static, so one logger tagged with the provider name is shared by every subclass
         * instance.
         */
        public static final Logger2 LOGGER = new Logger2("PhoneAuthProvider");


        public void onCodeAutoRetrievalTimeOut(String verificationId) {
            LOGGER.log("Sms auto retrieval timed-out.");
        }

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationFailed(FirebaseException exception);

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);
    }
}
