/*
 * A Gson-mapped record for one network, holding a key string, an enabled flag and three boolean
 * toggles; any flag missing from the JSON stays false.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

public class ApiKey {

    public ApiKey() {
    }

    @SerializedName("network")
    public String network;
    @SerializedName("api_key")
    public String apiKey;
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("enable_splash")
    public boolean enableSplash;
    @SerializedName("enable_return_ad")
    public boolean enableReturnAd;
    @SerializedName("enable_back_pressed_ad")
    public boolean enableBackPressedAd;
}
