/*
 * Binder callback that holds its client only weakly. Each sign-in response is dropped if the
 * client has been collected, and is otherwise posted, together with the client, to the client's
 * handler.
 */
package unnamed;

import android.support.annotation.BinderThread;

import com.google.android.gms.signin.internal.SignInResponse;

import java.lang.ref.WeakReference;

public final class SignInCallbacks extends SignInStub {
  public final WeakReference<ConnectionNotifier> ownerRef;

  public SignInCallbacks(ConnectionNotifier client) {
    this.ownerRef = new WeakReference<>(client);
  }

  @Override
  @BinderThread
  public final void onSignInResponse(SignInResponse resp) {
    ConnectionNotifier owner = ownerRef.get();
    if (owner == null) {
      return;
    }
    ConnectionNotifier.getHandler(owner).post(new SignInResponseRunnable(this, owner, owner, resp));
  }
}
