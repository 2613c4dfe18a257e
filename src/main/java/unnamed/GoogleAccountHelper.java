/*
 * Handles sign-out and revoke-access requests after rejecting any caller whose UID is not Google
 * Play services. Sign-out clears the session store. Revoke builds a temporary ApiClient with the
 * sign-in API, using the cached options when an account is cached. It then revokes that account's
 * access, or clears the default account when none is cached, and disconnects.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleAccountHelper extends BaseService2 {
   public final Context context;

   public GoogleAccountHelper(Context context) {
      this.context = context;
   }

   @Override
   public final void signOut() {
      this.checkCallerIsGooglePlay();
      SessionStore.getInstance(this.context).clear();
   }

   @Override
   public final void revokeAccess() {
      this.checkCallerIsGooglePlay();
      SignInCache signInCache = SignInCache.getInstance(this.context);
      GoogleSignInAccount account = signInCache.getLastSignedInAccount();
      // The f options stay in use only when no account is cached.
      GoogleSignInOptions defaultOptions = GoogleSignInOptions.f;
      if (account != null) {
         defaultOptions = signInCache.getSignInOptions();
      }

       ApiClient googleApiClient;
       googleApiClient = (new ApiClient.Builder(context)).addApi(AuthApis.SIGN_IN_API, defaultOptions).build();
       // The finally block disconnects the client even if connecting or revoking throws.
       try {
         if (googleApiClient.ensureConnected().kb()) {
            if (account != null) {
               AuthApis.SIGN_IN_CLIENT.revokeAccess(googleApiClient);
            } else {
               googleApiClient.clearDefaultAccount();
            }
         }
      } finally {
         googleApiClient.disconnect();
      }

   }

   private final void checkCallerIsGooglePlay() {
      if (!PackageVerifier.isGooglePlay(this.context, Binder.getCallingUid())) {
         int callingUid=Binder.getCallingUid();

         throw new SecurityException(new StringBuilder(52).append("Calling UID ").append(callingUid).append(" is not Google Play services.").toString());
      }
   }
}
