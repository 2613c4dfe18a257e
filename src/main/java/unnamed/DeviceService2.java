package unnamed;

import org.apache.thrift.TException;

import java.util.Map;

/**
 * Device description; both getService overloads declare TException from the Thrift layer.
 */
public interface DeviceService2 {

    public interface ExtendedInfo {

        /**
         * Lookup keys for getValue. Changing a constant's string changes which entry is read.
         */
        String FRIENDLY_NAME_KEY = "deviceFriendlyName";
        String AMAZON_TYPE_KEY = "deviceAmazonType";
        String APP_DATA_KEY = "appData";
        String SERIAL_KEY = "tcommDeviceSerial";

        /**
         * Returns the extended info value for the given key.
         */
        public String getValue(String key);
    }

    public String getSerial();

    public String getName();

    public short getVersion();

    public boolean isEnabled();

    /**
     * Stores data associated with this device.
     */
    public <T> void setData(T data);

    public ExtendedInfo getExtendedInfo();

    /**
     * Returns a proxy for the given remote service class.
     */
    public <T> T getService(Class<T> service, Map<String, String> serviceToken)
            throws TException;

    /**
     * Returns a proxy for the given remote service class.
     */
    public <T> T getService(Class<T> service)
            throws TException;

}
