/*
 * Thrift enum of device kinds, each constant wrapping a fixed int code from 0 to 8. fromValue maps
 * a wire code back to the shared constant and fromName maps an exact, case-sensitive constant
 * name; both return null for anything else, including a null name.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class DeviceType implements TEnum, Serializable {
    public static final DeviceType DIAL_SERVER = new DeviceType(6);
    public static final DeviceType HEADLESS = new DeviceType(4);
    public static final DeviceType KINDLE_EREADER = new DeviceType(3);
    public static final DeviceType KINDLE_TABLET = new DeviceType(2);
    public static final DeviceType PHONE = new DeviceType(1);
    public static final DeviceType SET_TOP_BOX = new DeviceType(7);
    public static final DeviceType STREAMING_STICK = new DeviceType(8);
    public static final DeviceType UNKNOWN = new DeviceType(0);
    public static final DeviceType WHISPERCAST_DISPLAY = new DeviceType(5);
    /**
     * Object identity is the only equality: the constructor is public and equals is not
     * overridden, so new DeviceType(1) is not equal to PHONE; compare getValue() results or
     * normalise through fromValue.
     */
    public final int value;

    public DeviceType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * An unknown code such as 9 or -1 falls to the default branch and yields null, so callers must
     * null-check.
     */
    public static DeviceType fromValue(int value) {
        switch(value) {
            case 0:
                return UNKNOWN;
            case 1:
                return PHONE;
            case 2:
                return KINDLE_TABLET;
            case 3:
                return KINDLE_EREADER;
            case 4:
                return HEADLESS;
            case 5:
                return WHISPERCAST_DISPLAY;
            case 6:
                return DIAL_SERVER;
            case 7:
                return SET_TOP_BOX;
            case 8:
                return STREAMING_STICK;
            default:
                return null;
        }
    }

    /**
     * Matches only exact upper-case names: "PHONE" gives PHONE, while "phone" or null give null.
     */
    public static DeviceType fromName(String str) {
        if ("UNKNOWN".equals(str)) {
            return UNKNOWN;
        }
        if ("PHONE".equals(str)) {
            return PHONE;
        }
        if ("KINDLE_TABLET".equals(str)) {
            return KINDLE_TABLET;
        }
        if ("KINDLE_EREADER".equals(str)) {
            return KINDLE_EREADER;
        }
        if ("HEADLESS".equals(str)) {
            return HEADLESS;
        }
        if ("WHISPERCAST_DISPLAY".equals(str)) {
            return WHISPERCAST_DISPLAY;
        }
        if ("DIAL_SERVER".equals(str)) {
            return DIAL_SERVER;
        }
        if ("SET_TOP_BOX".equals(str)) {
            return SET_TOP_BOX;
        }
        if ("STREAMING_STICK".equals(str)) {
            return STREAMING_STICK;
        }
        return null;
    }
}
