/*
 * Describes what a credential request asks for and writes it as a safe parcel. Its values are
 * password sign-in support, account types, two picker configurations, ID token options and a
 * user-mediation flag. Callers fill a Builder, whose build method rejects a request that has
 * neither password support nor any account type. The builder-based constructor then forwards to
 * the versioned constructor as version 4. That constructor replaces null picker configs with
 * default ones and, below version 3, ignores the passed ID token settings. The getters feed
 * writeToParcel, which writes each value under its field id.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.CredentialRequestCreator;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

/**
 * Credential request options.
 */
@SafeParcelable.Class(creator = "CredentialRequestCreator")
public final class CredentialRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<CredentialRequest> CREATOR = new
            CredentialRequestCreator();
    @SafeParcelable.Field(getter = "getAccountTypes", id = 2)
    public final String[] c;
    @SafeParcelable.Field(getter = "getCredentialHintPickerConfig", id = 4)
    public final CredentialPickerConfig e;
    @SafeParcelable.Field(getter = "getCredentialPickerConfig", id = 3)
    public final CredentialPickerConfig d;
    @SafeParcelable.Field(getter = "isPasswordLoginSupported", id = 1)
    public final boolean b;
    @SafeParcelable.Field(getter = "getRequireUserMediation", id = 8)
    public final boolean i;
    /**
     * Version stored under id 1000. The constructor compares it with 3 to decide whether the ID
     * token values passed in are kept.
     */
    @SafeParcelable.Field(id = 1000)
    public final int a;
    @SafeParcelable.Field(getter = "isIdTokenRequested", id = 5)
    public final boolean f;
    @SafeParcelable.Field(getter = "getServerClientId", id = 6)
    public final String g;
    @SafeParcelable.Field(getter = "getIdTokenNonce", id = 7)
    public final String h;

    @SafeParcelable.Constructor
    public CredentialRequest(
            @SafeParcelable.Param(id = 1000) int version,
            @SafeParcelable.Param(id = 1) boolean passwordLoginSupported,
            @SafeParcelable.Param(id = 2) String[] accountTypes,
            @SafeParcelable.Param(id = 3) CredentialPickerConfig credentialPickerConfig,
            @SafeParcelable.Param(id = 4) CredentialPickerConfig credentialHintPickerConfig,
            @SafeParcelable.Param(id = 5) boolean idTokenRequested,
            @SafeParcelable.Param(id = 6) String serverClientId,
            @SafeParcelable.Param(id = 7) String idTokenNonce,
            @SafeParcelable.Param(id = 8) boolean requireUserMediation)
    {
        this.a = version;
        this.b = passwordLoginSupported;
        this.c = Preconditions.a(accountTypes);
        if (credentialPickerConfig == null) {
            // A null config, whether from the builder or the parcel, becomes a default config:
            // add-account hidden, cancel shown, prompt 1. This means the NonNull getters for both
            // configs return a built object.
            credentialPickerConfig = new CredentialPickerConfig.Builder().a();
        }
        this.d = credentialPickerConfig;
        if (credentialHintPickerConfig == null) {
            credentialHintPickerConfig = new CredentialPickerConfig.Builder().a();
        }
        this.e = credentialHintPickerConfig;
        // Versions before 3 carry no ID token settings
        if (version < 3) {
            // Below version 3, the passed ID token values are discarded. The request then reports
            // a token as requested, with no server client id and no nonce.
            this.f = true;
            this.g = null;
            this.h = null;
        } else {
            this.f = idTokenRequested;
            this.g = serverClientId;
            this.h = idTokenNonce;
        }
        this.i = requireUserMediation;
    }

    public CredentialRequest(Builder builder)
    {
        // Builder requests always use version 4, so the ID token values from builder.e, builder.g
        // and builder.h are kept. This path always passes false for requireUserMediation.
        this(4,
                builder.a,
                builder.b,
                builder.c,
                builder.d,
                builder.e,
                builder.g,
                builder.h,
                false);
    }

    @Deprecated
    public final boolean jb()
    {
        return isPasswordLoginSupported();
    }

    public final boolean isPasswordLoginSupported()
    {
        return b;
    }

    @NonNull
    public final String[] getAccountTypes()
    {
        // Returns the stored array itself, so writes to it change this request.
        return c;
    }

    @NonNull
    public final Set<String> mb()
    {
        // Builds a new set on each call. Duplicate account types collapse, so an array holding the
        // same type twice yields a set of size 1, and changing the set leaves c untouched.
        return new HashSet<>(Arrays.asList(c));
    }

    @NonNull
    public final CredentialPickerConfig getCredentialPickerConfig()
    {
        return d;
    }

    @NonNull
    public final CredentialPickerConfig getCredentialHintPickerConfig()
    {
        return e;
    }

    public final boolean isIdTokenRequested()
    {
        return f;
    }

    @Nullable
    public final String getServerClientId()
    {
        return g;
    }

    @Nullable
    public final String getIdTokenNonce()
    {
        return h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = SafeParcelWriter.a(parcel);
        SafeParcelWriter.a(parcel, 1, isPasswordLoginSupported());
        SafeParcelWriter.a(parcel, 2, getAccountTypes(), false);
        SafeParcelWriter.a(parcel, 3, getCredentialPickerConfig(), flags, false);
        SafeParcelWriter.a(parcel, 4, getCredentialHintPickerConfig(), flags, false);
        SafeParcelWriter.a(parcel, 5, isIdTokenRequested());
        SafeParcelWriter.a(parcel, 6, getServerClientId(), false);
        SafeParcelWriter.a(parcel, 7, getIdTokenNonce(), false);
        SafeParcelWriter.b(parcel, 1000, a);
        // The user-mediation flag has no getter call here, so it is written straight from i under
        // id 8.
        SafeParcelWriter.a(parcel, 8, i);
        SafeParcelWriter.c(parcel, header);
    }

    public static final class Builder
    {
        public String[] b;
        public CredentialPickerConfig c;
        public CredentialPickerConfig d;
        public boolean a;
        /**
         * The ID token is not requested unless c(true) is called, and the server client id starts
         * out null.
         */
        public boolean e = false;
        public boolean f = false;
        @Nullable
        public String g = null;
        @Nullable
        public String h;

        public final Builder a(@Nullable String serverClientId) {
            final Builder builder = this;
            this.g = serverClientId;
            return builder;
        }

        public final Builder b(@Nullable String idTokenNonce) {
            final Builder builder = this;
            this.h = idTokenNonce;
            return builder;
        }

        @Deprecated
        public final Builder a(boolean passwordLoginSupported)
        {
            // Deprecated alias that forwards to b(boolean), so both methods set the same field.
            return b(passwordLoginSupported);
        }

        public final Builder b(boolean passwordLoginSupported)
        {
            this.a = passwordLoginSupported;
            return this;
        }

        public final Builder a(String... accountTypes)
        {
            // Null varargs are stored as an empty array, so the build check later counts them as
            // no account types.
            if (accountTypes == null) {
                accountTypes = new String[0];
            }
            this.b = accountTypes;
            return this;
        }

        public final Builder a(CredentialPickerConfig credentialPickerConfig)
        {
            this.c = credentialPickerConfig;
            return this;
        }

        public final Builder b(CredentialPickerConfig credentialHintPickerConfig)
        {
            this.d = credentialHintPickerConfig;
            return this;
        }

        public final Builder c(boolean idTokenRequested)
        {
            this.e = idTokenRequested;
            return this;
        }

        public final CredentialRequest a()
        {
            // An account-type list that was never set counts as empty for the check below.
            if (b == null) {
                b = new String[0];
            }
            // Example: password support false with no account types throws. Password support false
            // with one account type builds, and so does password support true with none.
            if ((!a) && (b.length == 0)) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            return new CredentialRequest(this);
        }
    }
}
