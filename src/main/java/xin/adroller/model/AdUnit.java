/*
 * A Gson-mapped ad placement: its settings plus the screens it appears on and the networks it can
 * use, each field bound by @SerializedName to a JSON key.
 */
package xin.adroller.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdUnit {

    public AdUnit() {
    }

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("allow_close_after")
    public int allow_close_after;
    @SerializedName("auto_reload")
    public int auto_reload;
    @SerializedName("ad_size")
    public String ad_size;
    @SerializedName("paint_every_calls")
    public int paint_every_calls;
    @SerializedName("enabled")
    public boolean enabled;
    /**
     * Gson leaves these lists null when the key is absent.
     */
    @SerializedName("screens")
    public List<Screen> screenList;
    @SerializedName("networks")
    public List<Network> networkList;
}
