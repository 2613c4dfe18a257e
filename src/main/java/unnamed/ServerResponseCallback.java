/*
 * Lets the code that sends a redeemed code report back without depending on who asked for it.
 */
package unnamed;

/**
 * Who waits for the server's answer to a redeemed code (MovieApi.redeemCode): its wait ends
 * (cancel), then it gets the answer or the error.
 */
public interface ServerResponseCallback {
    void onServerResponse(RewardResponse response);

    void showError(String error);

    void cancel();
}
