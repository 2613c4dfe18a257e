/*
 * A Gson-mapped ad network entry with an integer order, a name, an internal id and an enabled
 * flag.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

public class Network {

    public Network() {
    }

    @SerializedName("order")
    public int order;
    @SerializedName("name")
    public String name;
    @SerializedName("internal_id")
    public String internalId;
    @SerializedName("enabled")
    public boolean enabled;
}
