/*
 * Holds the display options for a credential picker and writes them as a safe parcel: whether to
 * show an add-account button, whether to show a cancel button, and an integer prompt. The nested
 * Builder collects these options, starting from defaults, and passes them to the versioned
 * constructor. That constructor keeps the deprecated new-account flag and the prompt in step.
 * Below version 2 the prompt is derived from the flag; otherwise the flag is derived from the
 * prompt. writeToParcel writes every field under its numeric id, between a header call and a
 * closing call that receives that header.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.CredentialPickerConfigCreator;
import unnamed.SafeParcelWriter;

/**
 * Configuration data for Credentials Picker UI.
 */
@SafeParcelable.Class(creator = "CredentialPickerConfigCreator")
public final class CredentialPickerConfig extends AbstractSafeParcelable implements ReflectedParcelable
{
    public static final Parcelable.Creator<CredentialPickerConfig> CREATOR = new
            CredentialPickerConfigCreator();
    @SafeParcelable.Field(getter = "shouldShowAddAccountButton", id = 1)
    public final boolean b;
    @SafeParcelable.Field(getter = "shouldShowCancelButton", id = 2)
    public final boolean c;
    /**
     * Version number stored under id 1000. The constructor uses it to decide whether the flag or
     * the prompt is the source of truth.
     */
    @SafeParcelable.Field(id = 1000)
    public final int a;
    @Deprecated
    @SafeParcelable.Field(getter = "isForNewAccount", id = 3)
    public final boolean d;
    @SafeParcelable.Field(getter = "getPromptInternalId", id = 4)
    public final int e;

    public CredentialPickerConfig(Builder builder){
        // Builder-made configs are always version 2, so the false passed for the flag is ignored.
        // In that case d comes from the builder's prompt c, while builder fields a and b become
        // the two button flags.
        this(2, builder.a, builder.b, false, builder.c);
    }

    @SafeParcelable.Constructor
    public CredentialPickerConfig(@SafeParcelable.Param(id = 1000) int version, @SafeParcelable.Param(id = 1) boolean
            showAddAccountButton, @SafeParcelable.Param(id = 2) boolean showCancelButton, @SafeParcelable.Param(id = 3) boolean forNewAccount, @SafeParcelable.Param(id = 4) int prompt){
        super();
        this.a = version;
        this.b = showAddAccountButton;
        this.c = showCancelButton;
        // Versions before 2 only carry the new-account flag, so the prompt is derived from it
        if(version < 2){
            this.d = forNewAccount;
            // Example: a version-1 input with forNewAccount true gets prompt 3, and with false it
            // gets prompt 1. In both cases d ends up equal to e == 3.
            e = d ? 3 : 1;
            return;
        }
        // From version 2 on, the prompt wins over the passed flag. Prompt 3 gives d true, and
        // prompt 1 or 2 gives d false.
        d = prompt == 3;
        e = prompt;
    }

    public final boolean shouldShowAddAccountButton(){
        return b;
    }

    public final boolean shouldShowCancelButton(){
        return c;
    }

    @Deprecated
    public final boolean isForNewAccount(){
        return e == 3;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags){
        int header = SafeParcelWriter.a(parcel);
        SafeParcelWriter.a(parcel, 1, shouldShowAddAccountButton());
        SafeParcelWriter.a(parcel, 2, shouldShowCancelButton());
        // Field 3 is recomputed from e, and in both constructor branches this always equals d.
        SafeParcelWriter.a(parcel, 3, isForNewAccount());
        SafeParcelWriter.b(parcel, 4, e);
        SafeParcelWriter.b(parcel, 1000, a);
        SafeParcelWriter.c(parcel, header);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Prompt {
        int d = 1;
        int f = 3;
        int e = 2;
    }

    public static class Builder{
        public int c ;
        public boolean a ;
        public boolean b ;

        /**
         * Defaults: the add-account button is hidden, the cancel button is shown, and the prompt
         * is 1.
         */
        public Builder(){
            a = false;
            b = true;
            c = 1;
        }

        public CredentialPickerConfig a(){
            return new CredentialPickerConfig(this);
        }

        @Deprecated
        public Builder c(boolean flag){
            // Maps true to prompt 3 and false to prompt 1, the same mapping the constructor uses
            // for versions below 2.
            c = flag ? 3 : 1;
            return this;
        }

        /**
         * There is no range check; any int is stored and later passed on as the prompt.
         */
        public Builder a(int prompt){
            c = prompt;
            return this;
        }

        public Builder a(boolean flag){
            a = flag;
            return this;
        }

        public Builder b(boolean flag){
            b = flag;
            return this;
        }
    }
}
