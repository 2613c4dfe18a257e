/*
 * Client-side proxy for a remote measurement service. Each method writes its arguments into a
 * parcel in a fixed order and sends it with a numeric transaction code. Calls that expect an
 * answer use transactForReply, read back a typed list, a string or a byte array, then recycle the
 * reply parcel. One-way calls use transactNoReply and read nothing. The argument order and codes
 * must match the service side exactly, since the parcel carries values without field names.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzeb;
import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.internal.measurement.zzex;
import com.google.android.gms.internal.measurement.zzka;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BinderProxy implements ActionListener {
    public MeasurementServiceProxy(IBinder binder) {
        // This descriptor must equal the one the remote service checks, or its calls are rejected.
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final List<zzka> getUserProperties(zzeb packageInfo, boolean flag) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        ParcelUtils2.writeBoolean(parcel, flag);
        // Code 7 takes package info followed by the flag. The reply parcel replaces the request
        // variable, and that reply is what gets read and recycled below.
        parcel = transactForReply(7, parcel);
        // createTypedArrayList returns null when the service wrote a null list, so callers may
        // receive null instead of an empty list.
        List<zzka> createTypedArrayList = parcel.createTypedArrayList(zzka.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzef> getConditionalUserProperties(String first, String second, zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 16 takes two strings, then package info, and is answered with conditional user
        // properties.
        parcel = transactForReply(16, parcel);
        List<zzef> createTypedArrayList = parcel.createTypedArrayList(zzef.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzef> getConditionalUserPropertiesFor(String first, String second, String third) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(first);
        parcel.writeString(second);
        parcel.writeString(third);
        // Code 17 is the same query as code 16, but keyed by a third string instead of package
        // info.
        parcel = transactForReply(17, parcel);
        List<zzef> createTypedArrayList = parcel.createTypedArrayList(zzef.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzka> getUserPropertiesFor(String first, String second, String third, boolean flag) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(first);
        parcel.writeString(second);
        parcel.writeString(third);
        ParcelUtils2.writeBoolean(parcel, flag);
        // Code 15 takes three strings and then the flag, in that order.
        parcel = transactForReply(15, parcel);
        List<zzka> createTypedArrayList = parcel.createTypedArrayList(zzka.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzka> getUserPropertiesForApp(String first, String second, boolean flag, zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelUtils2.writeBoolean(parcel, flag);
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 14 writes the flag before package info, the reverse of code 7, where the flag
        // follows it.
        parcel = transactForReply(14, parcel);
        List<zzka> createTypedArrayList = parcel.createTypedArrayList(zzka.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void logEventWithTimestamp(long timestamp, String first, String second, String third) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeLong(timestamp);
        parcel.writeString(first);
        parcel.writeString(second);
        parcel.writeString(third);
        // Code 10 is one-way: the timestamp goes first as a long, then three strings, and nothing
        // is read back.
        transactNoReply(10, parcel);
    }

    @Override
    public final void resetAnalyticsData(zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 18 takes package info alone and expects no reply.
        transactNoReply(18, parcel);
    }

    @Override
    public final void deleteConditionalUserProperty(zzef conditionalUserProperty) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, conditionalUserProperty);
        // Code 13 takes only the property parcelable.
        transactNoReply(13, parcel);
    }

    @Override
    public final void setConditionalUserProperty(zzef conditionalUserProperty, zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, conditionalUserProperty);
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 12 takes the property first, then package info.
        transactNoReply(12, parcel);
    }

    @Override
    public final void logEvent(zzex event, zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, event);
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 1 takes the event first, then package info.
        transactNoReply(1, parcel);
    }

    @Override
    public final void logEventForClient(zzex event, String first, String second) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, event);
        parcel.writeString(first);
        parcel.writeString(second);
        // Code 5 takes the event followed by two strings.
        transactNoReply(5, parcel);
    }

    @Override
    public final void setUserProperty(zzka userProperty, zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, userProperty);
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 2 takes the user property first, then package info.
        transactNoReply(2, parcel);
    }

    @Override
    public final byte[] fetchEventBytes(zzex event, String first) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, event);
        parcel.writeString(first);
        // Code 9 returns raw bytes; createByteArray yields null if the service wrote a null array.
        parcel = transactForReply(9, parcel);
        byte[] createByteArray = parcel.createByteArray();
        parcel.recycle();
        return createByteArray;
    }

    @Override
    public final void deleteAppData(zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 4 takes package info alone and expects no reply.
        transactNoReply(4, parcel);
    }

    @Override
    public final String getAppInstanceId(zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 11 answers with a single string, which may be null.
        parcel = transactForReply(11, parcel);
        String readString = parcel.readString();
        parcel.recycle();
        return readString;
    }

    @Override
    public final void unregisterApp(zzeb packageInfo) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils2.writeParcelable(parcel, packageInfo);
        // Code 6 takes package info alone and expects no reply.
        transactNoReply(6, parcel);
    }
}
