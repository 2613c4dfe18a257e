/*
 * Binder callback interface reporting start, toggle with an enabled flag, pause, resume and end;
 * each call may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ControlListener extends IInterface {
    void onStarted() throws RemoteException;

    void onToggled(boolean enabled) throws RemoteException;

    void onPaused() throws RemoteException;

    void onResumed() throws RemoteException;

    void onEnded() throws RemoteException;
}
