/*
 * Client-side binder proxy that forwards authentication callback events to a remote
 * IFirebaseAuthCallbacks object. Each method takes a Parcel that already carries the interface
 * token, writes its arguments in order, and sends it with a fixed transaction code from 1 to 13.
 * The write order and the codes must match what the receiving side reads, so reordering arguments
 * or renumbering a method breaks decoding. Methods without arguments send only the token.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzak;
import com.google.android.gms.internal.firebase_auth.zzap;
import com.google.android.gms.internal.firebase_auth.zzaw;
import com.google.android.gms.internal.firebase_auth.zzy;
import com.google.firebase.auth.PhoneAuthCredential;

public final class FirebaseAuthCallbacksProxy extends BaseProxy implements AuthCallbacks {

    public FirebaseAuthCallbacksProxy(IBinder iBinder) {
        // The descriptor passed to BaseProxy names the remote interface, and the receiving stub
        // checks incoming calls against it.
        super(iBinder, "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    public final void notifyUserInfo(zzap zzap) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelCodec.writeParcelable(parcel, zzap);
        sendTransaction(1, parcel);
    }

    @Override
    public final void notifyUserInfoWithToken(zzap zzap, zzak zzak) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // Two objects go into one transaction, so the receiver must read them in this same order:
        // zzap first, then zzak.
        ParcelCodec.writeParcelable(parcel, zzap);
        ParcelCodec.writeParcelable(parcel, zzak);
        sendTransaction(2, parcel);
    }

    @Override
    public final void notifyResultY(zzy zzy) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelCodec.writeParcelable(parcel, zzy);
        sendTransaction(3, parcel);
    }

    @Override
    public final void notifyResultAw(zzaw zzaw) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelCodec.writeParcelable(parcel, zzaw);
        sendTransaction(4, parcel);
    }

    @Override
    public final void notifyStatus(Status status) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelCodec.writeParcelable(parcel, status);
        sendTransaction(5, parcel);
    }

    @Override
    public final void notifyComplete() throws RemoteException {
        // Completion carries no payload; the Parcel holds only the interface token.
        sendTransaction(6, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void notifyCancelled() throws RemoteException {
        sendTransaction(7, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void notifyCodeSent(String str) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // Strings are written with Parcel.writeString directly rather than through ParcelCodec, so
        // the receiver reads them back with a plain string read.
        parcel.writeString(str);
        sendTransaction(8, parcel);
    }

    @Override
    public final void notifyTokenSent(String str) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(str);
        sendTransaction(9, parcel);
    }

    @Override
    public final void notifyPhoneCredential(PhoneAuthCredential phoneAuthCredential) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The credential is written through ParcelCodec like the other parcelable arguments.
        ParcelCodec.writeParcelable(parcel, phoneAuthCredential);
        sendTransaction(10, parcel);
    }

    @Override
    public final void notifyPhoneNumber(String str) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(str);
        sendTransaction(11, parcel);
    }

    @Override
    public final void notifyStatusWithCredential(Status status, PhoneAuthCredential phoneAuthCredential)
        throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The status comes before the credential in the payload, and code 12 identifies this
        // pairing to the remote handler.
        ParcelCodec.writeParcelable(parcel, status);
        ParcelCodec.writeParcelable(parcel, phoneAuthCredential);
        sendTransaction(12, parcel);
    }

    @Override
    public final void notifyVerificationDone() throws RemoteException {
        // Like codes 6 and 7, code 13 sends only the token.
        sendTransaction(13, obtainAndWriteInterfaceToken());
    }
}
