/*
 * Client-side binder proxy for the attribution-info interface. Each getter sends an argument-free
 * request under its own transaction code (2 for the text, 3 for the list), reads the result from
 * the reply parcel and recycles that parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class AttributionInfoProxy extends RemoteProxy implements AttributionInfo {
    public AttributionInfoProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
    }

    @Override
    public final List<AttributionItem> getAttributions() throws RemoteException {
        Parcel transact = transact(3, obtainToken());
        // The list is read before recycle(), because a parcel must not be read after it has been
        // returned to the pool.
        ArrayList list = ParcelUtils2.readArrayList(transact);
        transact.recycle();
        return list;
    }

    @Override
    public final String getText() throws RemoteException {
        Parcel transact = transact(2, obtainToken());
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }
}
