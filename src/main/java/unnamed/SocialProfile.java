/*
 * Gson model of a linked social account. Each field takes the JSON key in its annotation, so
 * provider_uid fills providerUid, and any key missing from the JSON leaves its field null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class SocialProfile{

    @SerializedName("provider")
    public String provider;
    @SerializedName("provider_uid")
    public String providerUid;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("email")
    public String email;
    @SerializedName("photo")
    public String photo;
    @SerializedName("gender")
    public String gender;
    @SerializedName("website_url")
    public String websiteUrl;

}
