/*
 * Binder interface with three remote calls that each take a request code, one for a PendingIntent
 * and two for permission name arrays. Each call may throw RemoteException.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface PermissionService extends IInterface
{
  public abstract void grantPendingIntent(int requestCode, PendingIntent pendingIntent)
    throws RemoteException;

  public abstract void revokePermissions(int requestCode, String[] permissions)
    throws RemoteException;

  public abstract void grantPermissions(int requestCode, String[] permissions)
    throws RemoteException;
}
