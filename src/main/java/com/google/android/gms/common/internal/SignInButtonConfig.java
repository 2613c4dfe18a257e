/*
 * Bundles the size code and color-scheme code for a sign-in button, plus a deprecated scope array,
 * into a SafeParcelable that SignInButtonImpl.configureWith reads. writeToParcel emits version,
 * size, scheme and scopes under ids 1 to 4, in that order.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.SafeParcelWriter;
import unnamed.SignInButtonConfigCreator;

@SafeParcelable.Class(creator = "SignInButtonConfigCreator")
public class SignInButtonConfig extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SignInButtonConfig> CREATOR = new SignInButtonConfigCreator();
    /**
     * SignInButtonImpl accepts size codes 0, 1 and 2; any other value makes configure throw.
     */
    @Field(getter = "getButtonSize", id = 2)
    public final int buttonSize;
    /**
     * The scheme code is passed to pickColorSchemeValue, which throws for any value outside 0 to
     * 2.
     */
    @Field(getter = "getColorScheme", id = 3)
    public final int colorScheme;
    @Deprecated
    @Field(getter = "getScopes", id = 4)
    public final Scope[] scopes;
    @VersionField(id = 1)
    public final int version;

    @Constructor
    public SignInButtonConfig(@Param(id = 1) int version, @Param(id = 2) int buttonSize, @Param(id = 3) int colorScheme, @Param(id = 4) Scope[] scopes) {
        this.version = version;
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        this.scopes = scopes;
    }

    /**
     * Sets version 1 and stores a null scope array, whatever scopes argument is passed.
     */
    public SignInButtonConfig(int buttonSize, int colorScheme, Scope[] scopes) {
        this(1, buttonSize, colorScheme, null);
    }

    public int getButtonSize() {
        return this.buttonSize;
    }

    public int getColorScheme() {
        return this.colorScheme;
    }

    @Deprecated
    public Scope[] getScopes() {
        return this.scopes;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeInt(out, 2, getButtonSize());
        SafeParcelWriter.writeInt(out, 3, getColorScheme());
        // Each Scope is written as a typed element with the given flags; with writeNull false, a
        // null array is skipped entirely.
        SafeParcelWriter.writeTypedArray(out, 4, getScopes(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
