/*
 * Reports the sign-in outcome to the kickoff activity through its a method. Success passes -1 with
 * h() of the response; user cancellation passes 0 with null; any other error passes 0 with
 * IdpResponse.b of the exception. -1 and 0 equal the values of Android's RESULT_OK and
 * RESULT_CANCELED.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.UserCancellationException;
import com.firebase.ui.auth.ui.HelperActivityBase;

public class SignInResultCallback extends ResultCallback<IdpResponse> {
    public final KickoffActivity kickoffActivity;

    public SignInResultCallback(KickoffActivity kickoffActivity, HelperActivityBase activity, int requestCode) {
        super(activity, requestCode);
        this.kickoffActivity = kickoffActivity;
    }

    @Override
    public void onSuccess(@NonNull IdpResponse idpResponse) {
        this.kickoffActivity.a(-1, idpResponse.h());
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        if (e instanceof UserCancellationException) {
            this.kickoffActivity.a(0, null);
        } else {
            this.kickoffActivity.a(0, IdpResponse.b(e));
        }
    }
}
