/*
 * Parcelable value wrapping a scope URI and a version; equality, hashing and toString use only the
 * URI, and writeToParcel writes the version under id 1 and the URI under id 2.
 */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.MN;
import unnamed.ScopeCreator;
import unnamed.bS;
import unnamed.pS;

@SafeParcelable.Class(creator = "ScopeCreator")
@MN
public final class Scope extends AbstractSafeParcelable implements ReflectedParcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();

    public Scope(String scopeUri) {
        // Public callers always get version 1.
        this(1, scopeUri);
    }

    @SafeParcelable.Constructor
    public  Scope(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) String scopeUri) {
        bS.a(scopeUri, "scopeUri must not be null or empty");
        this.a = version;
        this.b = scopeUri;
    }

    @SafeParcelable.VersionField(id = 1)
    public final int a;
    @SafeParcelable.Field(getter = "getScopeUri", id = 2)
    public final String b;

    @MN
    public final String getScopeUri() {
        return this.b;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Scope)) {
            return false;
        }
        // The version is ignored, so Scope(1, "s") equals Scope(2, "s").
        return this.b.equals(((Scope) object).b);
    }

    @Override
    public final int hashCode() {
        // Hashes the same URI string that equals compares, so equal scopes give equal hash codes.
        return this.b.hashCode();
    }

    @Override
    public final String toString() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The value pS.a returns must be passed to pS.c once both fields are written.
        int headerPosition = pS.a(dest);
        pS.b(dest, 1, this.a);
        pS.a(dest, 2, getScopeUri(), false);
        pS.c(dest, headerPosition);
    }
}
