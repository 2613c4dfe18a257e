/*
 * Immutable parcelable result made of a version, an integer code, an optional message and an
 * optional PendingIntent, with shared instances for several fixed codes. Convenience constructors
 * fill in version 1 and null for omitted parts. a(Activity, int) launches the PendingIntent when
 * kb() reports one is present, toString labels pb(), which is the message or else UN.a of the
 * code, and equality and hashing cover all four fields.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.MN;
import unnamed.StatusCreator;
import unnamed.UN;
import unnamed._R;
import unnamed.dO;
import unnamed.nU;
import unnamed.pS;

@SafeParcelable.Class(creator = "StatusCreator")
@MN
public final class Status extends AbstractSafeParcelable implements dO, ReflectedParcelable {
    @MN
    @nU
    public static final Status a = new Status(0);
    @MN
    public static final Status b = new Status(14);
    @MN
    public static final Status c = new Status(8);
    @MN
    public static final Status d = new Status(15);
    @MN
    public static final Status e = new Status(16);
    public static final Status f = new Status(17);
    @MN
    public static final Status g = new Status(18);
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    @MN
    public Status(int statusCode) {
        // Leaves the message and PendingIntent null and sets version 1 through the two-argument
        // constructor.
        this(statusCode, null);
    }

    @SafeParcelable.Constructor
    @MN
    public Status(
            @SafeParcelable.Param(id = 1000) int version,
            @SafeParcelable.Param(id = 1) int statusCode,
            @SafeParcelable.Param(id = 2) @Nullable String statusMessage,
            @SafeParcelable.Param(id = 3) @Nullable PendingIntent pendingIntent)
    {
        this.h = version;
        this.i = statusCode;
        this.j = statusMessage;
        this.k = pendingIntent;
    }

    @MN
    public Status(int statusCode, @Nullable String statusMessage) {
        this(1, statusCode, statusMessage, null);
    }

    @MN
    public Status(
            int statusCode,
            @Nullable String statusMessage,
            @Nullable PendingIntent pendingIntent)
    {
        this(1, statusCode, statusMessage, pendingIntent);
    }

    @Override
    @MN
    public final Status I() {
        return this;
    }

    public final void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Without a PendingIntent this returns quietly, so callers need not check kb() first.
        if (!kb()) {
            return;
        }

        // The result returns to the activity's onActivityResult under requestCode; no fill-in
        // intent and zero flag values are passed.
        activity.startIntentSenderForResult(this.k.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    public final boolean lb() {
        // True for zero and negative codes, e.g. 0 gives true and 14 gives false.
        return this.i <= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Status)) {
            return false;
        }
        Status status = (Status) obj;
        // Unlike Scope, the version counts: Status(1, 5, null, null) and Status(2, 5, null, null)
        // are not equal.
        return this.h == status.h && this.i == status.i && _R.a(this.j, status.j) && _R.a(this.k, status.k);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares.
        return _R.a(Integer.valueOf(this.h), Integer.valueOf(this.i), this.j, this.k);
    }

    public final boolean isCanceled() {
        return this.i == 16;
    }

    @Nullable
    public final String getStatusMessage() {
        return this.j;
    }

    @nU
    public final boolean kb() {
        return this.k != null;
    }

    @SafeParcelable.VersionField(id = 1000)
    public final int h;
    @SafeParcelable.Field(getter = "getStatusCode", id = 1)
    public final int i;
    @Nullable
    @SafeParcelable.Field(getter = "getStatusMessage", id = 2)
    public final String j;
    @Nullable
    @SafeParcelable.Field(getter = "getPendingIntent", id = 3)
    public final PendingIntent k;

    public final boolean mb() {
        return this.i == 14;
    }

    public final int getStatusCode() {
        return this.i;
    }

    public final PendingIntent getPendingIntent() {
        return this.k;
    }

    public final String pb() {
        String str = this.j;
        if (str != null) {
            return str;
        }

        // With no message, the code alone is passed to UN.a.
        return UN.a(this.i);
    }

    @Override
    @MN
    public final void writeToParcel(Parcel dest, int flags) {
        // Despite its name, this holds the value pS.a returns, which pS.c needs after all fields
        // are written.
        int clientVersion = pS.a(dest);
        pS.b(dest, 1, getStatusCode());
        pS.a(dest, 2, getStatusMessage(), false);
        // The writeToParcel flags are forwarded for the PendingIntent field.
        pS.a(dest, 3, this.k, flags, false);
        pS.b(dest, 1000, this.h);
        pS.c(dest, clientVersion);
    }

    @Override
    public final String toString() {
        // The "statusCode" label shows pb(), so a status with a message prints the message rather
        // than the number.
        return _R.a(this)
                .a("statusCode", pb())
                .a("resolution", this.k)
                .toString();
    }
}
