package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a redeem code: status "ok" with the coins won and a message, or another status with the
 * reason in message.
 */
public class RewardResponse {
    @SerializedName("status")
    public String status;
    @SerializedName("coins")
    public int coins;
    @SerializedName("message")
    public String message;
}
