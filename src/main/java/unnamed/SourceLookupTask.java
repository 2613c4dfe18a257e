/*
 * Background task that sends a social login to ApiClient2.socialConnect, made of provider, uid,
 * email, display name and photo. The remaining parameters are fixed empty strings, plus "es".
 * notifyResult calls onFailure when the call threw, returned null, or returned a profile whose
 * email is missing or equals the disabled-account address, and calls onSuccess otherwise.
 */
package unnamed;

import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;

public final class SourceLookupTask implements Runnable {
    public final UserProfileCallback callback;
    public final String provider;
    public final String providerUid;
    public final String email;
    public final String displayName;
    public final String photo;

    public SourceLookupTask(UserProfileCallback callback, String provider, String providerUid, String email, String displayName, String photo) {
        this.callback = callback;
        this.provider = provider;
        this.providerUid = providerUid;
        this.email = email;
        this.displayName = displayName;
        this.photo = photo;
    }

    @Override
    public void run() {
        try {
            ReferralCodeProvider profile = ApiClient2.socialConnect(this.provider, this.providerUid, this.email, this.displayName, "", "", "", "", this.photo, "", "es");
            this.notifyResult(profile, false);
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyResult(null, true);
        }

    }

    private void notifyResult(final ReferralCodeProvider profile, final boolean failed) {
        Threads.runOnUiThread(new Runnable() {
            public void run() {
                // Disabled accounts are reported as a failure
                if(failed || profile == null || Strings.isNull(profile.email) || profile.email.equals("disabled@mail.example")) {
                    callback.onFailure();
                }
                else
                {
                    callback.onSuccess(profile);
                }

            }
        });
    }
}
