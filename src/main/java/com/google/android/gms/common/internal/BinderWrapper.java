/*
 * Wraps a single IBinder so it can travel inside a Parcel. writeToParcel writes it as a strong
 * binder and the Parcel constructor reads it back the same way, so the two must stay symmetric.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;

import unnamed.BinderWrapperCreator;

@KeepName
public final class BinderWrapper implements Parcelable
{
    public static final Parcelable.Creator<BinderWrapper> CREATOR = new BinderWrapperCreator();

    public IBinder a = null;

    public BinderWrapper() {}

    public BinderWrapper(IBinder p_Binder) {
        this.a = p_Binder;
    }

    public BinderWrapper(Parcel p_Parcel) {
        this.a = p_Parcel.readStrongBinder();
    }

    /**
     * Ignores the creator argument and delegates to the Parcel constructor.
     */
    public BinderWrapper(Parcel p_Parcel, BinderWrapperCreator p_Creator) {
        this(p_Parcel);
    }

    public final IBinder a() {
        return this.a;
    }

    public final void a(IBinder p_Binder) {
        this.a = p_Binder;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel( Parcel p_Dest, int i ) {
        p_Dest.writeStrongBinder(this.a);
    }
}
