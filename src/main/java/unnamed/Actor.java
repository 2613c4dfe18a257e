/*
 * Gson model of one cast member as the server sends it, plus a local flag marking that a picture
 * lookup was started.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Actor {
    @SerializedName("name")
    public String name;

    /**
     * The actor's picture; empty when the server has none.
     */
    @SerializedName("url")
    public String url;

    /**
     * Set once a picture lookup has started for this actor.
     */
    public boolean fetchStarted;
}
