/*
 * Reports a loaded profile, or a failure with no detail.
 */
package unnamed;

public interface UserProfileCallback {
    void onSuccess(ReferralCodeProvider profile);

    void onFailure();
}
