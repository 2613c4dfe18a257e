/*
 * Binder interface that sets an account and turns sync on or off; either call can fail with
 * RemoteException.
 */
package unnamed;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountService extends IInterface {
    void setAccount(Account account) throws RemoteException;

    void setSyncEnabled(boolean enabled) throws RemoteException;
}
