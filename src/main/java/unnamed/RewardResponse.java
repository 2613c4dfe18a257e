/*
 * Gson model of the redeem answer. Each field takes the JSON key of the same name, and missing
 * numbers stay 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a redeemed code (api/users/redeem_code).
 */
public class RewardResponse {
    @SerializedName("status")
    public String status;
    @SerializedName("coins")
    public int coins;
    @SerializedName("total")
    public int total;
    @SerializedName("message")
    public String message;
}
