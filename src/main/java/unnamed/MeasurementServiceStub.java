/*
 * Server side of a Binder interface for a measurement service. Each incoming transaction code is
 * decoded from the Parcel and passed to the matching MeasurementService method, which a subclass
 * implements. For each known code, the stub reads the arguments in a fixed order, calls the
 * method, writes the no-exception marker and then any result into reply, and returns true. Unknown
 * codes return false.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzeb;
import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.internal.measurement.zzex;
import com.google.android.gms.internal.measurement.zzka;

import java.util.List;

public abstract class MeasurementServiceStub extends BinderStub implements MeasurementService {

    public MeasurementServiceStub() {
        // Registers the interface descriptor that incoming transactions are tied to.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    // Reads the arguments of each transaction code and calls the matching service method.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The codes have gaps: 3 and 8 have no case and return false like any other unknown code.
        switch (code) {
            case 1:
                // Arguments must be read in the order the caller wrote them. Reading the config
                // before the event would misparse both.
                logEvent(ParcelReader.readTyped(data, zzex.CREATOR), ParcelReader.readTyped(data, zzeb.CREATOR));
                // The no-exception marker must be written before any result so the caller can read
                // the reply in order. For void methods it is the whole reply.
                reply.writeNoException();
                return true;
            case 2:
                setUserProperty(ParcelReader.readTyped(data, zzka.CREATOR), ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                onAppLaunch(ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                return true;
            case 5:
                // The event is followed by two plain strings rather than a typed config.
                logEventForApp(ParcelReader.readTyped(data, zzex.CREATOR), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                resetAppData(ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                return true;
            case 7:
                // The boolean is read after the config here; code 14 reads its boolean before the
                // config. Each order must match its caller.
                List<zzka> userProperties = getUserProperties(ParcelReader.readTyped(data, zzeb.CREATOR), ParcelReader.readBoolean(data));
                reply.writeNoException();
                // The list goes after the marker, written as a typed list so the caller can
                // rebuild it with the same CREATOR.
                reply.writeTypedList(userProperties);
                return true;
            case 9:
                byte[] eventBytes = encodeEvent(ParcelReader.readTyped(data, zzex.CREATOR), data.readString());
                reply.writeNoException();
                // The encoded event is returned as a byte array after the marker.
                reply.writeByteArray(eventBytes);
                return true;
            case 10:
                // A long timestamp comes first, then three strings.
                setCurrentScreen(data.readLong(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 11:
                String appInstanceId = getAppInstanceId(ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                setConditionalProperty(ParcelReader.readTyped(data, zzef.CREATOR), ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                setConditionalPropertyForApp(ParcelReader.readTyped(data, zzef.CREATOR));
                reply.writeNoException();
                return true;
            case 14:
                // The two strings come first, then the boolean, then the typed config.
                List<zzka> propertiesByName = getUserPropertiesByName(data.readString(), data.readString(), ParcelReader.readBoolean(data), ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(propertiesByName);
                return true;
            case 15:
                List<zzka> propertiesForApp = getUserPropertiesForApp(data.readString(), data.readString(), data.readString(), ParcelReader.readBoolean(data));
                reply.writeNoException();
                reply.writeTypedList(propertiesForApp);
                return true;
            case 16:
                List<zzef> conditionalProperties = getConditionalProperties(data.readString(), data.readString(), ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            case 17:
                List<zzef> conditionalPropertiesForApp = getConditionalPropertiesForApp(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(conditionalPropertiesForApp);
                return true;
            case 18:
                onAppUpdate(ParcelReader.readTyped(data, zzeb.CREATOR));
                reply.writeNoException();
                return true;
            default:
                // Returning false tells the caller of dispatchTransaction that the code was not
                // handled.
                return false;
        }
    }
}
