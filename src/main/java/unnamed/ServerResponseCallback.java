package unnamed;

/**
 * Hears the answer to a redeem code (MovieApi.redeemCode), on the main thread: first cancel() (the wait is over),
 * then the server's answer, or the error to show when the code was refused or the server could not be reached.
 */
public interface ServerResponseCallback {
    void onServerResponse(RewardResponse response);

    void showError(String error);

    void cancel();
}
