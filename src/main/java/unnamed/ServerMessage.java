/*
 * Gson model for a server message, each field filled from the JSON key of the same name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ServerMessage {
    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("message")
    public String message;

    @SerializedName("id")
    public String id;
}
