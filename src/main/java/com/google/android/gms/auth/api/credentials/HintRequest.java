/*
 * Describes a request for sign-in hints and serializes it as a safe parcel. Its values are a
 * picker configuration, whether email or phone identifiers are wanted, account types, and ID token
 * options. A Builder starts with a default picker config. On build, it rejects a request that asks
 * for no email, no phone and no account type, then forwards to the versioned constructor as
 * version 2. Below version 2, that constructor ignores the passed ID token values and uses fixed
 * ones. writeToParcel writes each value under its field id.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.HintRequestCreator;
import unnamed.Preconditions;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "HintRequestCreator")
public final class HintRequest extends AbstractSafeParcelable implements ReflectedParcelable
{
    public static final Parcelable.Creator<HintRequest> CREATOR = new HintRequestCreator();
    @SafeParcelable.Field(getter = "getAccountTypes", id = 4)
    public final String[] e;
    @SafeParcelable.Field(getter = "isEmailAddressIdentifierSupported", id = 2)
    public final boolean c;
    @SafeParcelable.Field(getter = "getHintPickerConfig", id = 1)
    public final CredentialPickerConfig b;
    @SafeParcelable.Field(getter = "isPhoneNumberIdentifierSupported", id = 3)
    public final boolean d;
    @SafeParcelable.Field(id = 1000)
    public final int a;
    @SafeParcelable.Field(getter = "isIdTokenRequested", id = 5)
    public final boolean f;
    @SafeParcelable.Field(getter = "getServerClientId", id = 6)
    public final String g;
    @SafeParcelable.Field(getter = "getIdTokenNonce", id = 7)
    public final String h;

    @SafeParcelable.Constructor
    public HintRequest(@SafeParcelable.Param(id = 1000)
                int version, @SafeParcelable.Param(id = 1)
                CredentialPickerConfig hintPickerConfig, @SafeParcelable.Param(id = 2)
                boolean emailAddressIdentifierSupported, @SafeParcelable.Param(id = 3)
                boolean phoneNumberIdentifierSupported, @SafeParcelable.Param(id = 4)
                String[] accountTypes, @SafeParcelable.Param(id = 5)
                boolean idTokenRequested, @SafeParcelable.Param(id = 6)
                String serverClientId, @SafeParcelable.Param(id = 7)
                String idTokenNonce)
    {
        a = version;
        b = ((CredentialPickerConfig)Preconditions.a(hintPickerConfig));
        c = emailAddressIdentifierSupported;
        d = phoneNumberIdentifierSupported;
        e = ((String[])Preconditions.a(accountTypes));
        // Versions before 2 carry no ID token settings
        if (a < 2)
        {
            // Below version 2, the passed ID token values are discarded. The request then reports
            // a token as requested, with no server client id and no nonce.
            f = true;
            g = null;
            this.h = null;
            return;
        }
        f = idTokenRequested;
        g = serverClientId;
        this.h = idTokenNonce;
    }

    public HintRequest(Builder builder)
    {
        // Builder requests are always version 2, so the ID token values are kept. Builder fields
        // map as follows: d to the config, a to email, b to phone, c to account types, and e, f, g
        // to the token options.
        this(2, builder.d, builder.a, builder.b, builder.c, builder.e, builder.f, builder.g);
    }

    @NonNull
    public final CredentialPickerConfig getHintPickerConfig()
    {
        return b;
    }

    public final boolean isEmailAddressIdentifierSupported()
    {
        return c;
    }

    @NonNull
    public final String[] getAccountTypes()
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
        SafeParcelWriter.a(parcel, 1, getHintPickerConfig(), flags, false);
        SafeParcelWriter.a(parcel, 2, isEmailAddressIdentifierSupported());
        // The phone flag has no getter, so it is written directly from d under id 3.
        SafeParcelWriter.a(parcel, 3, d);
        SafeParcelWriter.a(parcel, 4, getAccountTypes(), false);
        SafeParcelWriter.a(parcel, 5, isIdTokenRequested());
        SafeParcelWriter.a(parcel, 6, getServerClientId(), false);
        SafeParcelWriter.a(parcel, 7, getIdTokenNonce(), false);
        SafeParcelWriter.b(parcel, 1000, a);
        SafeParcelWriter.c(parcel, header);
    }

    public static final class Builder
    {
        public String[] c;
        /**
         * A default config is built up front, so a builder that never calls
         * a(CredentialPickerConfig) still passes a config to the constructor.
         */
        public CredentialPickerConfig d = new CredentialPickerConfig.Builder().a();
        public boolean a;
        public boolean b;
        public boolean e = false;
        public String f;
        public String g;

        public final Builder a(boolean emailAddressIdentifierSupported)
        {
            this.a = emailAddressIdentifierSupported;
            return this;
        }

        public final Builder b(boolean phoneNumberIdentifierSupported)
        {
            this.b = phoneNumberIdentifierSupported;
            return this;
        }

        public final Builder a(String... accountTypes)
        {
            // Null varargs become an empty array, which the build check counts as no account
            // types.
            if (accountTypes == null) {
                accountTypes = new String[0];
            }
            this.c = accountTypes;
            return this;
        }

        public final Builder a(@NonNull CredentialPickerConfig credentialPickerConfig)
        {
            this.d = ((CredentialPickerConfig)Preconditions.a(credentialPickerConfig));
            return this;
        }

        public final Builder c(boolean idTokenRequested)
        {
            this.e = idTokenRequested;
            return this;
        }

        public final Builder a(@Nullable String serverClientId)
        {
            this.f = serverClientId;
            return this;
        }

        public final Builder b(@Nullable String idTokenNonce)
        {
            this.g = idTokenNonce;
            return this;
        }

        public final HintRequest a()
        {
            if (c == null) {
                c = new String[0];
            }
            // Example: email false, phone false and no account types throws. Phone true alone is
            // enough, and so is one account type with both flags false.
            if ((!a) && (!b) && (c.length == 0)) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            return new HintRequest(this);
        }
    }
}
