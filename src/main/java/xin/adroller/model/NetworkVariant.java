/*
 * A Gson-mapped network entry for a screen; it is like Network but has no order field.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

public class NetworkVariant {

    public NetworkVariant() {
    }

    @SerializedName("name")
    public String name;
    @SerializedName("internal_id")
    public String internalId;
    @SerializedName("enabled")
    public boolean enabled;
}
