/*
 * A Gson-mapped screen with its name and the network variants listed under "variants".
 */
package xin.adroller.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Screen {

    public Screen() {
    }

    @SerializedName("name")
    public String name;
    @SerializedName("variants")
    public List<NetworkVariant> networkVariants;
}
