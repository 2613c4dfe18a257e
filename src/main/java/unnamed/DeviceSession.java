package unnamed;

/**
 * Session record filled from JSON; each field is read from the key named in its JsonKey
 * annotation.
 */
public class DeviceSession {
  @JsonKey("id") public String id;
  @JsonKey("uid") public String uid;
  @JsonKey("device") public String device;
  @JsonKey("session") public String session;
  @JsonKey("logindate") public String loginDate;
  @JsonKey("ad") public String ad;
  @JsonKey("ip") public String ip;
  @JsonKey("device_info") public String deviceInfo;
  @JsonKey("device_nav") public String deviceNav;
  @JsonKey("device_type") public String deviceType;
}
