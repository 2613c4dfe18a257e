/*
 * Binder interface for querying and controlling a media player across processes. Every method can
 * fail with RemoteException, for example when the remote process has died.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePlayer extends IInterface {

    ControlListener getMedia() throws RemoteException;
    float getPosition() throws RemoteException;
    float getDuration() throws RemoteException;
    void setMedia(ControlListener controlListener) throws RemoteException;
    float getVolume() throws RemoteException;
    boolean isMuted() throws RemoteException;
    int getPlaybackState() throws RemoteException;
    void mute(boolean bol) throws RemoteException;
    void pause() throws RemoteException;
    void play() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    boolean isReady() throws RemoteException;
}
