/*
 * Server-side binder base for the IVideoController interface. It decodes incoming transaction
 * codes into calls on the abstract RemotePlayer methods and writes each result to the reply
 * parcel. asInterface is the client-side entry point: it returns the local object when the binder
 * belongs to the same process, and a VideoControllerProxy otherwise.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class VideoControllerStub extends BinderBase implements RemotePlayer {
    public VideoControllerStub() {
        super("com.google.android.gms.ads.internal.client.IVideoController");
    }

    public static RemotePlayer asInterface(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
        if (queryLocalInterface instanceof RemotePlayer) {
            return (RemotePlayer) queryLocalInterface;
        }
        return new VideoControllerProxy(iBinder);
    }

    /**
     * Codes 1 to 12 each map to one player method. Each case writes the no-exception header before
     * any result, in the usual binder reply layout, and returns true to mark the code as handled.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isMuted;
        switch (code) {
            case 1:
                play();
                reply.writeNoException();
                return true;
            case 2:
                pause();
                reply.writeNoException();
                return true;
            case 3:
                // The single boolean argument is decoded with ParcelUtils2, the same helper the
                // replies use to write booleans.
                mute(ParcelUtils2.readBoolean(data));
                reply.writeNoException();
                return true;
            case 4:
                isMuted = isMuted();
                reply.writeNoException();
                ParcelUtils2.writeBoolean(reply, isMuted);
                return true;
            case 5:
                int playbackState = getPlaybackState();
                reply.writeNoException();
                reply.writeInt(playbackState);
                return true;
            case 6:
                float position = getPosition();
                reply.writeNoException();
                reply.writeFloat(position);
                return true;
            case 7:
                float duration = getDuration();
                reply.writeNoException();
                reply.writeFloat(duration);
                return true;
            case 8:
                ControlListener callbacks;
                // The listener arrives as a binder: null is passed on as a null listener, a
                // same-process object is used directly, and any other binder is wrapped in
                // VideoLifecycleCallbacksProxy, just as asInterface does.
                IBinder readStrongBinder = data.readStrongBinder();
                if (readStrongBinder == null) {
                    callbacks = null;
                } else {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
                    if (queryLocalInterface instanceof ControlListener) {
                        callbacks = (ControlListener) queryLocalInterface;
                    } else {
                        callbacks = new VideoLifecycleCallbacksProxy(readStrongBinder);
                    }
                }
                setMedia(callbacks);
                reply.writeNoException();
                return true;
            case 9:
                float volume = getVolume();
                reply.writeNoException();
                reply.writeFloat(volume);
                return true;
            case 10:
                // isMuted is reused here only as a boolean holder, for isPlaying here and for
                // isReady in case 12.
                isMuted = isPlaying();
                reply.writeNoException();
                ParcelUtils2.writeBoolean(reply, isMuted);
                return true;
            case 11:
                ControlListener media = getMedia();
                reply.writeNoException();
                // Written with writeStrongInterface, the counterpart of the readStrongBinder call
                // in case 8.
                ParcelUtils2.writeStrongInterface(reply, media);
                return true;
            case 12:
                isMuted = isReady();
                reply.writeNoException();
                ParcelUtils2.writeBoolean(reply, isMuted);
                return true;
            default:
                // An unknown code returns false, so the transaction is reported as not handled
                // here.
                return false;
        }
    }
}
