package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Session record filled from JSON; each field is read from the key named in its SerializedName
 * annotation.
 */
public class DeviceSession {
  @SerializedName("id") public String id;
  @SerializedName("uid") public String uid;
  @SerializedName("device") public String device;
  @SerializedName("session") public String session;
  @SerializedName("logindate") public String loginDate;
  @SerializedName("ad") public String ad;
  @SerializedName("ip") public String ip;
  @SerializedName("device_info") public String deviceInfo;
  @SerializedName("device_nav") public String deviceNav;
  @SerializedName("device_type") public String deviceType;
}
