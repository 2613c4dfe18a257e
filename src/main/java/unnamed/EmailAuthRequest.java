/*
 * Sends an email address to AuthService with this request's callbacks, then wraps the response in
 * a ResponseResult on completion.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

@CallerOverride
public final class EmailAuthRequest extends ApiRequest<AuthService, AuthCallbacks> {
    @NonNull
    public final String email;

    public EmailAuthRequest(@NonNull String str) {
        super(3);
        // An empty or null address is rejected here, before the field is set.
        Preconditions.checkNotEmpty(str, "email cannot be null or empty");
        this.email = str;
    }

    @Override
    public final void execute() throws RemoteException {
        this.service.sendEmailRequest(this.email, this.callbacks);
    }

    @Override
    public final void complete() {
        setResult(new ResponseResult(this.response));
    }
}
