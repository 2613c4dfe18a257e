/*
 * Google sign-in client that chooses one of three sign-in paths and routes each operation through
 * it. getImplementation decides once and caches the choice in the static implementation field. It
 * picks Play services when the availability check returns 0, the dynamite fallback when no
 * resolution intent exists and the fallback module check is non-zero, and otherwise no fallback.
 * getSignInIntent maps that choice to an intent builder. revokeAccess, silentSignIn and signOut
 * only pass along whether the dynamite fallback is in use, and silentSignIn turns its result into
 * the account through resultConverter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.dynamite.DynamiteModule;

public class GoogleSignInClient extends ListenerWrapper<GoogleSignInOptions> {
    /**
     * A single shared converter; its constructor does nothing with the SignInSwitchMap argument.
     */
    public static final GoogleSignInClient.SignInResultConverter resultConverter = new GoogleSignInClient.SignInResultConverter(null);
    /**
     * Static, so the choice made by the first check applies to every instance in the process.
     */
    @CallerOverride
    public static int implementation;

    public GoogleSignInClient(@NonNull Activity activity, GoogleSignInOptions options) {
        super(activity, SignInApi.API, options, new ClientCallbacks());
    }

    public GoogleSignInClient(@NonNull Context context, GoogleSignInOptions options) {
        super(context, SignInApi.API, options, new ClientCallbacks());
    }

    // Picks the sign-in implementation once, based on Play services availability
    private final synchronized int getImplementation() {
        if(implementation == Implementation.NOT_CHECKED) {
            Context context = this.getContext();
            AvailabilityChecker checker = AvailabilityChecker.getInstance();
            int status = checker.checkAvailability(context, 12451000);
            if(status == 0) {
                implementation = Implementation.PLAY_SERVICES;
            } else if(checker.getErrorResolutionIntent(context, status, null) == null && DynamiteModule.a(context, "com.google.android.gms.auth.api.fallback") != 0) {
                implementation = Implementation.DYNAMITE_FALLBACK;
            } else {
                implementation = Implementation.NO_FALLBACK;
            }
        }

        return implementation;
    }

    @NonNull
    public Intent getSignInIntent() {
        Context context = this.getContext();
        // The switch map is indexed by the choice minus one because the constants start at 1; for
        // example PLAY_SERVICES (4) reads index 3. Which value lands on case 1, case 2 or the
        // default depends on the contents of SignInSwitchMap.implementations.
        switch(SignInSwitchMap.implementations[this.getImplementation() - 1]) {
            case 1:
                return SignInIntents.createFallbackSignInIntent(context, this.getOptions());
            case 2:
                return SignInIntents.createDynamiteSignInIntent(context, this.getOptions());
            default:
                return SignInIntents.createDefaultSignInIntent(context, this.getOptions());
        }
    }

    public Task<Void> revokeAccess() {
        return TaskUtils.toTask(SignInIntents.revokeAccess(this.getApiClient(), this.getContext(), this.getImplementation() == Implementation.DYNAMITE_FALLBACK));
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return TaskUtils.toTask(SignInIntents.silentSignIn(this.getApiClient(), this.getContext(), this.getOptions(), this.getImplementation() == Implementation.DYNAMITE_FALLBACK), resultConverter);
    }

    public Task<Void> signOut() {
        return TaskUtils.toTask(SignInIntents.signOut(this.getApiClient(), this.getContext(), this.getImplementation() == Implementation.DYNAMITE_FALLBACK));
    }

    static {
        implementation = Implementation.NOT_CHECKED;
    }

    /**
     * Enum-like integer constants 1 to 4; NOT_CHECKED means getImplementation has not yet made its
     * choice.
     */
    @CallerOverride
    static final class Implementation {
        public static final int NOT_CHECKED;
        public static final int NO_FALLBACK;
        public static final int DYNAMITE_FALLBACK;
        public static final int PLAY_SERVICES;
        public static final int[] VALUES;

        static {
            NOT_CHECKED = 1;
            NO_FALLBACK = 2;
            DYNAMITE_FALLBACK = 3;
            PLAY_SERVICES = 4;
            VALUES = new int[]{NOT_CHECKED, NO_FALLBACK, DYNAMITE_FALLBACK, PLAY_SERVICES};
        }

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared VALUES array.
            return (int[]) VALUES.clone();
        }
    }

    private static final class SignInResultConverter implements TaskUtils.ResultConverter {
        public SignInResultConverter() {
        }

        public SignInResultConverter(SignInSwitchMap switchMap) {
            this();
        }

        @Override
        public final Object convert(Result result) {
            // The result must be a SignInResult, otherwise the cast throws ClassCastException.
            return ((SignInResult) result).getAccount();
        }
    }
}
