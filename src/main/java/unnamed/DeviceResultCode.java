/*
 * Thrift enum-style result codes built as a class of shared constants rather than a Java enum.
 * fromValue and fromName map a wire integer or a constant name back to one of the five shared
 * instances, and getValue gives the integer to write.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class DeviceResultCode implements TEnum, Serializable {
    public static final DeviceResultCode SUCCESS = new DeviceResultCode(0);
    public static final DeviceResultCode FAILURE_NO_DEVICES_AVAILABLE = new DeviceResultCode(1);
    public static final DeviceResultCode FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS = new DeviceResultCode(2);
    public static final DeviceResultCode FAILURE_NO_CURRENT_SUBSCRIPTIONS = new DeviceResultCode(3);
    public static final DeviceResultCode FAILURE_NO_DEVICES_AUTHORIZED = new DeviceResultCode(4);
    public final int value;

    /**
     * The constructor is public and equals is not overridden, so new DeviceResultCode(0) does not
     * equal SUCCESS. Compare only instances taken from the constants or from the lookup methods.
     */
    public DeviceResultCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Any value outside 0..4, such as 7 or -1, yields null rather than an exception, so callers
     * must check the result.
     */
    public static DeviceResultCode fromValue(int value) {
        switch(value) {
            case 0:
                return SUCCESS;
            case 1:
                return FAILURE_NO_DEVICES_AVAILABLE;
            case 2:
                return FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS;
            case 3:
                return FAILURE_NO_CURRENT_SUBSCRIPTIONS;
            case 4:
                return FAILURE_NO_DEVICES_AUTHORIZED;
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive: "success" or a null name falls through every branch
     * and returns null.
     */
    public static DeviceResultCode fromName(String name) {
        if("SUCCESS".equals(name)) {
            return SUCCESS;
        } else if("FAILURE_NO_DEVICES_AVAILABLE".equals(name)) {
            return FAILURE_NO_DEVICES_AVAILABLE;
        } else if("FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS".equals(name)) {
            return FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS;
        } else if("FAILURE_NO_CURRENT_SUBSCRIPTIONS".equals(name)) {
            return FAILURE_NO_CURRENT_SUBSCRIPTIONS;
        } else {
            return "FAILURE_NO_DEVICES_AUTHORIZED".equals(name)?FAILURE_NO_DEVICES_AUTHORIZED:null;
        }
    }
}
