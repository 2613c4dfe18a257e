package unnamed;

import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;

public final class SourceLookupTask implements Runnable {
    public final UserProfileCallback callback;
    public final String userId;
    public final String userName;
    public final String userEmail;
    public final String userToken;
    public final String userPhoto;

    public SourceLookupTask(UserProfileCallback callback, String userId, String userName, String userEmail, String userToken, String userPhoto) {
        this.callback = callback;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userToken = userToken;
        this.userPhoto = userPhoto;
    }

    @Override
    public void run() {
        // The network call runs on the thread executing this task. Any exception is printed and
        // reported as a failure, never rethrown.
        try {
            ReferralCodeProvider profile = ApiClient2.socialConnect(this.userId, this.userName, this.userEmail, this.userToken, "", "", "", "", this.userPhoto, "", "es");
            this.notifyResult(profile, false);
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyResult(null, true);
        }

    }

    /**
     * Delivery happens on the UI thread, and exactly one of onFailure or onSuccess fires per run.
     * A null profile or an email that Strings.isNull rejects also counts as failure.
     */
    private void notifyResult(final ReferralCodeProvider profile, final boolean failed) {
        final UserProfileCallback target = this.callback;
        Threads.runOnUiThread(new Runnable() {
            public void run() {
                // Disabled accounts are reported as a failure
                if(failed || profile == null || Strings.isNull(profile.email) || profile.email.equals("disabled@mail.example")) {
                    target.onFailure();
                }
                else
                {
                    target.onSuccess(profile);
                }

            }
        });
    }
}
