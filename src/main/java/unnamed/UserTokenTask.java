/*
 * Auth API task that sends the user's access token to the service along with its callbacks. On
 * success it converts the account info, passes it to the user callback and completes with a null
 * result.
 */
package unnamed;

import android.os.RemoteException;

import com.google.firebase.auth.internal.zzl;

@CallerOverride
public final class UserTokenTask extends AuthApiTask<Void, AuthCallbacks> {

  public UserTokenTask() {
    super(2);
  }

  @Override
  public final void dispatch() throws RemoteException {
    service.execute(user.getAccessToken(), callbacks);
  }

  @Override
  public final void onSuccess() {
    zzl token = UserConverter.convert(app, accountInfo);
    userCallback.onUser(tokenResponse, token);
    setResult(null);
  }
}
