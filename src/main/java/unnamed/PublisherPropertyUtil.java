package unnamed;

import com.amazon.whisperlink.exception.WPTException;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

/**
 * Convenience methods for publishers to register, update or deregister properties at the
 * property broker without managing the broker connection themselves.
 */
public class PublisherPropertyUtil {

    /**
     * Log tag shared by every method here, so messages from the register, update and deregister
     * paths all appear under it.
     */
    public static final String TAG = "WPENPublisherUtil";

    /**
     * Creates the description of the property broker service to connect to.
     */
    public static ServiceDescription createPublisher() {
        // A new description is built on every call, so a caller that changes the returned object
        // cannot affect later broker connections.
        ServiceDescription description = new ServiceDescription();
        description.serviceName = "amzn.wpen.brok";
        // The broker is looked up with local share scope, stored as the enum's numeric value.
        description.shareScope = ShareScope.LOCAL.getValue();
        return description;
    }

    /**
     * Single-property form: passes Eo.b(false) as the target device and ends in the same broker
     * call as the list form.
     */
    public static ResultCode notifyPropertyChanged(ServiceDescription publisher,
            Property updatedProperty) {
        return notifyPropertyChangedOnDevice(publisher, updatedProperty,
                Eo.b(false));
    }

    public static ResultCode notifyPropertyChangedOnDevice(ServiceDescription publisher,
            Property updatedProperty, Hk targetDevice) {
        // Wraps the property in a one-element list. A null property is not rejected here; it
        // reaches the list validation downstream.
        List<Property> properties = new ArrayList<Property>(1);
        properties.add(updatedProperty);
        return notifyPropertiesChangedOnDevice(publisher, properties, targetDevice);
    }

    /**
     * Notifies the property broker that a property changed, with the publisher's service name
     * combined with the given name.
     *
     * @param publisher       the service that published the property
     * @param propertyName    the name combined with the publisher's service name
     * @param changedProperty the property with its new value
     * @return the result of the operation
     */
    public static ResultCode notifyPropertyChangedWithName(ServiceDescription publisher, String propertyName,
            Property changedProperty) {
        return notifyPropertyChangedWithNameOnDevice(publisher, propertyName, changedProperty,
                Eo.b(false));
    }

    public static ResultCode notifyPropertyChangedWithNameOnDevice(ServiceDescription publisher,
            String propertyName,
            Property changedProperty, Hk targetDevice) {
        // Only the publisher is checked here. The property and the target device are left to the
        // checks in notifyPropertiesChangedOnDevice.
        if (Validator.isValid(publisher)) {
            // The rename is done on a new ServiceDescription, so the caller's publisher keeps its
            // original serviceName after the call.
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, propertyName);
            List<Property> properties = new ArrayList<Property>(1);
            properties.add(changedProperty);
            return notifyPropertiesChangedOnDevice(publisher, properties, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "propertyChanged: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Notifies the property broker that the given properties changed on the local device.
     *
     * @param publisher         the service that published the properties
     * @param updatedProperties the properties with their new values
     * @return the result of the operation
     */
    public static ResultCode notifyPropertiesChanged(ServiceDescription publisher, List<Property> updatedProperties) {
        return notifyPropertiesChangedOnDevice(publisher, updatedProperties,
                Eo.b(false));
    }

    public static ResultCode notifyPropertiesChangedOnDevice(ServiceDescription publisher, List<Property> updatedProperties,
            Hk targetDevice) {
        // All three arguments must pass validation before any connection is opened; otherwise this
        // returns UNSUCCESSFUL_INVALID_PARAMS without contacting the broker. The log prints every
        // argument, including those not checked after the first failure.
        if (!Validator.isValid(targetDevice) || !Validator.isValid(publisher) ||
                !Validator.isValid(updatedProperties)) {
            WhisperLinkLog.logWarning(TAG,
                    "publisherPropertiesChanged: Invalid parameter(s). All Params : Device :"
                            + Eo.d(targetDevice) + ": Publisher :" + publisher + ": Properties :"
                            + updatedProperties
            );
            return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
        }

        // A new connection is made for every call and never kept, so each update pays a full
        // connect and disconnect.
        ServiceConnection2<PropertyBroker.Client> connection = new ServiceConnection2<PropertyBroker.Client>(
                createPublisher(), new PropertyBroker.Client.Factory());
        try {
            PropertyBroker.Iface client = connection.connectDefault();
            // The broker's result code is returned unchanged; only the two caught exceptions
            // become UNSUCCESSFUL. Unchecked exceptions propagate after the finally block
            // disconnects.
            return client.updateProperties(publisher, updatedProperties, targetDevice);
        } catch (WPTException e) {
            // Connection failures are logged with their type but return UNSUCCESSFUL, the same
            // code as Thrift errors, so the result alone does not tell them apart.
            WhisperLinkLog.logError(TAG,
                    "Connection failed when connecting to Property Broker when updating properties, reason="
                            + e.getType());
        } catch (TException e) {
            WhisperLinkLog.logError(TAG,
                    "Exception when connecting to Property Broker to update properties, service="
                            + publisher.serviceName);
        } finally {
            // Runs on every path, including after a successful return, so no call leaves the
            // broker connection open.
            connection.disconnect();
        }
        // Reached only when one of the two exceptions above was caught.
        return ResultCode.UNSUCCESSFUL;
    }

    /**
     * Notifies the property broker that the given properties changed, with the publisher's
     * service name combined with the given name.
     *
     * @param publisher         the service that published the properties
     * @param propertyName      the name combined with the publisher's service name
     * @param updatedProperties the properties with their new values
     * @return the result of the operation
     */
    public static ResultCode notifyPropertiesChangedWithName(ServiceDescription publisher, String propertyName,
            List<Property> updatedProperties) {
        return notifyPropertiesChangedWithNameOnDevice(publisher, propertyName, updatedProperties,
                Eo.b(false));
    }

    public static ResultCode notifyPropertiesChangedWithNameOnDevice(ServiceDescription publisher,
            String propertyName,
            List<Property> updatedProperties,
            Hk targetDevice) {
        // Same copy-and-rename as the single-property form. The list and the target device are
        // validated after renaming.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, propertyName);
            return notifyPropertiesChangedOnDevice(publisher, updatedProperties, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "propertiesChanged: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Deregisters the properties of the publisher at the property broker.
     *
     * @param publisher the service that published the properties
     * @return the result of the operation
     */
    public static ResultCode deregisterProperties(ServiceDescription publisher) {
        return deregisterPropertiesOnDevice(publisher, Eo.b(false));
    }

    /**
     * No property list is passed; the broker call receives only the publisher and the target
     * device.
     */
    public static ResultCode deregisterPropertiesOnDevice(ServiceDescription publisher, Hk targetDevice) {
        // Device and publisher must both be valid before a connection is opened.
        if (!Validator.isValid(targetDevice) || !Validator.isValid(publisher)) {
            WhisperLinkLog.logError(TAG,
                    "registerProperties: Invalid parameter(s). All Params : Device :"
                            + Eo.d(targetDevice) + ": Publisher :" + publisher
            );
            return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
        }

        // Connection handling matches notifyPropertiesChangedOnDevice: one connection per call,
        // always disconnected in finally.
        ServiceConnection2<PropertyBroker.Client> connection = new ServiceConnection2<PropertyBroker.Client>(
                createPublisher(), new PropertyBroker.Client.Factory());
        try {
            PropertyBroker.Iface client = connection.connectDefault();
            return client.deregisterProperties(publisher, targetDevice);
        } catch (WPTException e) {
            WhisperLinkLog.logError(TAG,
                    "Connection failed when deregister properties from service, service="
                            + publisher.serviceName + ", reason=" + e.getType()
            );
        } catch (TException e) {
            WhisperLinkLog.logError(TAG,
                    "Failed to deregister properties from service, service="
                            + publisher.serviceName
            );
        } finally {
            connection.disconnect();
        }
        return ResultCode.UNSUCCESSFUL;
    }

    /**
     * Deregisters the properties of the publisher, with the publisher's service name combined
     * with the given name.
     *
     * @param publisher the service that published the properties
     * @param name      the name combined with the publisher's service name
     * @return the result of the operation
     */
    public static ResultCode deregisterNamedProperties(ServiceDescription publisher, String name) {
        return deregisterNamedPropertiesOnDevice(publisher, name, Eo.b(false));
    }

    public static ResultCode deregisterNamedPropertiesOnDevice(ServiceDescription publisher, String name,
            Hk targetDevice) {
        if (Validator.isValid(publisher)) {
            // Only the renamed copy is deregistered. The caller's publisher is not modified, and
            // deregisterProperties with that same publisher addresses the unrenamed service name.
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, name);
            return deregisterPropertiesOnDevice(publisher, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "deregisterAllProperties: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single property by name, without a value.
     *
     * @param publisher    the service that publishes the property
     * @param propertyName the name of the property
     * @return the result of the operation
     */
    public static ResultCode registerNamedProperty(ServiceDescription publisher, String propertyName) {
        return registerNamedPropertyOnDevice(publisher, propertyName, Eo.b(false));
    }

    public static ResultCode registerNamedPropertyOnDevice(ServiceDescription publisher, String propertyName,
            Hk targetDevice) {
        // Only null is rejected here; an empty name is passed on as is.
        if (propertyName != null) {
            // A one-element list lets the single-name form share the list path and its checks.
            List<String> propertyNames = new ArrayList<String>(1);
            propertyNames.add(propertyName);
            return registerNamedPropertiesOnDevice(publisher, propertyNames, targetDevice);
        }

        WhisperLinkLog.logInfo(TAG, "Property Name cannot be null");
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single property by name, with the publisher's service name combined with the
     * given name.
     *
     * @param publisher    the service that publishes the property
     * @param name         the name combined with the publisher's service name
     * @param propertyName the name of the property
     * @return the result of the operation
     */
    public static ResultCode registerPropertyWithName(ServiceDescription publisher, String name,
            String propertyName) {
        return registerPropertyWithNameOnDevice(publisher, name, propertyName,
                Eo.b(false));
    }

    public static ResultCode registerPropertyWithNameOnDevice(ServiceDescription publisher, String name,
            String propertyName, Hk targetDevice) {
        // The publisher is validated here and again in registerPropertiesOnDevice after renaming,
        // because the renamed copy is what reaches the broker.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, name);
            return registerNamedPropertyOnDevice(publisher, propertyName, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerPropertyWithName: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers several properties by name, without values.
     *
     * @param publisher     the service that publishes the properties
     * @param propertyNames the names of the properties
     * @return the result of the operation
     */
    public static ResultCode registerNamedProperties(ServiceDescription publisher, List<String> propertyNames) {
        return registerNamedPropertiesOnDevice(publisher, propertyNames,
                Eo.b(false));
    }

    public static ResultCode registerNamedPropertiesOnDevice(ServiceDescription publisher, List<String> propertyNames,
            Hk targetDevice) {
        // Each name becomes a Property with a null value. Null names are kept, unlike in
        // registerExtendedNamedPropertiesOnDevice. An empty name list yields an empty property
        // list for the list check.
        List<Property> properties = new ArrayList<Property>();
        if (propertyNames != null) {
            for (String propertyName : propertyNames) {
                properties.add(new Property(propertyName, null));
            }
            return registerPropertiesOnDevice(publisher, properties, targetDevice);
        }

        WhisperLinkLog.logInfo(TAG, "Property Names are null");
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers several properties by name, with the publisher's service name combined with the
     * given name.
     *
     * @param publisher     the service that publishes the properties
     * @param name          the name combined with the publisher's service name
     * @param propertyNames the names of the properties
     * @return the result of the operation
     */
    public static ResultCode registerNamedPropertiesWithName(ServiceDescription publisher, String name,
            List<String> propertyNames) {
        return registerNamedPropertiesWithNameOnDevice(publisher, name, propertyNames,
                Eo.b(false));
    }

    public static ResultCode registerNamedPropertiesWithNameOnDevice(ServiceDescription publisher, String name,
            List<String> propertyNames,
            Hk targetDevice) {
        // Copy before renaming so the caller's publisher stays unchanged.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, name);
            return registerNamedPropertiesOnDevice(publisher, propertyNames, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerPropertiesWithName: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers the given properties at the property broker.
     *
     * @param publisher           the service that publishes the properties
     * @param requestedProperties the properties to register
     * @return the result of the operation
     */
    public static ResultCode registerProperties(ServiceDescription publisher, List<Property> requestedProperties) {
        return registerPropertiesOnDevice(publisher, requestedProperties,
                Eo.b(false));
    }

    public static ResultCode registerPropertiesOnDevice(ServiceDescription publisher,
            List<Property> requestedProperties, Hk targetDevice) {
        // Same validate, connect, call and disconnect sequence as notifyPropertiesChangedOnDevice,
        // but it calls registerProperties on the broker.
        if (!Validator.isValid(targetDevice) || !Validator.isValid(publisher) ||
                !Validator.isValid(requestedProperties)) {
            WhisperLinkLog.logWarning(TAG,
                    "registerProperties: Invalid parameter(s). All Params : Device :"
                            + Eo.d(targetDevice) + ": Publisher :" + publisher + ": Properties :"
                            + requestedProperties
            );
            return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
        }

        ServiceConnection2<PropertyBroker.Client> connection = new ServiceConnection2<PropertyBroker.Client>(
                createPublisher(), new PropertyBroker.Client.Factory());
        try {
            PropertyBroker.Iface client = connection.connectDefault();
            return client.registerProperties(publisher, requestedProperties, targetDevice);
        } catch (WPTException e) {
            WhisperLinkLog.logError(TAG,
                    "Connection failed when register properties from service, service="
                            + publisher.serviceName + ", reason=" + e.getType()
            );
        } catch (TException e) {
            WhisperLinkLog.logError(TAG,
                    "Failed to register properties from service, service="
                            + publisher.serviceName
            );
        } finally {
            connection.disconnect();
        }
        return ResultCode.UNSUCCESSFUL;
    }

    /**
     * Registers the given properties, with the publisher's service name combined with the
     * given name.
     *
     * @param publisher           the service that publishes the properties
     * @param name                the name combined with the publisher's service name
     * @param requestedProperties the properties to register
     * @return the result of the operation
     */
    public static ResultCode registerPropertiesWithName(ServiceDescription publisher,
            String name,
            List<Property> requestedProperties) {

        return registerPropertiesWithNameOnDevice(publisher, name, requestedProperties,
                Eo.b(false));
    }

    public static ResultCode registerPropertiesWithNameOnDevice(ServiceDescription publisher,
            String name,
            List<Property> requestedProperties,
            Hk targetDevice) {

        // Copy before renaming so the caller's publisher stays unchanged.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, name);
            return registerPropertiesOnDevice(publisher, requestedProperties, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerProperties: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single property at the property broker.
     *
     * @param publisher the service that publishes the property
     * @param property  the property to register
     * @return the result of the operation
     */
    public static ResultCode registerProperty(ServiceDescription publisher, Property property) {
        return registerPropertyOnDevice(publisher, property, Eo.b(false));

    }

    public static ResultCode registerPropertyOnDevice(ServiceDescription publisher,
            Property property,
            Hk targetDevice) {

        // The property is not checked for null here; a null element is passed on inside the list.
        List<Property> list = new ArrayList<Property>();
        list.add(property);
        return registerPropertiesOnDevice(publisher, list, targetDevice);

    }

    /**
     * Registers a single property, with the publisher's service name combined with the given
     * name.
     *
     * @param publisher the service that publishes the property
     * @param name      the name combined with the publisher's service name
     * @param property  the property to register
     * @return the result of the operation
     */
    public static ResultCode registerPropertyByName(ServiceDescription publisher, String name,
            Property property) {
        return registerPropertyByNameOnDevice(publisher, name, property,
                Eo.b(false));

    }

    public static ResultCode registerPropertyByNameOnDevice(ServiceDescription publisher, String name,
            Property property,
            Hk targetDevice) {
        // Copy before renaming so the caller's publisher stays unchanged.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, name);
            List<Property> list = new ArrayList<Property>(1);
            list.add(property);
            return registerPropertiesOnDevice(publisher, list, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerProperty: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers the given properties as extended properties at the property broker.
     *
     * @param publisher           the service that publishes the properties
     * @param requestedProperties the properties to register
     * @return the result of the operation
     */
    public static ResultCode registerExtendedProperties(ServiceDescription publisher,
            List<Property> requestedProperties) {
        return registerExtendedPropertiesOnDevice(publisher, requestedProperties,
                Eo.b(false));

    }

    public static ResultCode registerExtendedPropertiesOnDevice(ServiceDescription publisher,
            List<Property> requestedProperties,
            Hk targetDevice) {
        // Identical to registerPropertiesOnDevice except for the broker method called. The log
        // messages reuse the registerProperties wording.
        if (!Validator.isValid(targetDevice) || !Validator.isValid(publisher) ||
                !Validator.isValid(requestedProperties)) {
            WhisperLinkLog.logWarning(TAG,
                    "registerProperties: Invalid parameter(s). All Params : Device :"
                            + Eo.d(targetDevice) + ": Publisher :" + publisher + ": Properties :"
                            + requestedProperties);

            return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
        }
        ServiceConnection2<PropertyBroker.Client> connection = new ServiceConnection2<PropertyBroker.Client>(
                createPublisher(), new PropertyBroker.Client.Factory());
        try {
            PropertyBroker.Iface client = connection.connectDefault();
            return client.registerExtendedProperties(publisher, requestedProperties, targetDevice);
        } catch (WPTException e) {
            WhisperLinkLog.logError(TAG,
                    "Connection failed when register properties from service, service="
                            + publisher.serviceName + ", reason=" + e.getType()
            );
        } catch (TException e) {
            WhisperLinkLog.logError(TAG,
                    "Failed to register properties from service, service="
                            + publisher.serviceName
            );
        } finally {
            connection.disconnect();
        }
        return ResultCode.UNSUCCESSFUL;
    }

    /**
     * Registers the given extended properties, with the publisher's service name combined with
     * the given name.
     *
     * @param publisher           the service that publishes the properties
     * @param propertyName        the name combined with the publisher's service name
     * @param requestedProperties the properties to register
     * @return the result of the operation
     */
    public static ResultCode registerExtendedPropertiesWithName(ServiceDescription publisher, String propertyName,
            List<Property> requestedProperties) {
        return registerExtendedPropertiesWithNameOnDevice(publisher, propertyName, requestedProperties,
                Eo.b(false));
    }

    public static ResultCode registerExtendedPropertiesWithNameOnDevice(ServiceDescription publisher,
            String propertyName,
            List<Property> requestedProperties,
            Hk targetDevice) {
        // Here propertyName is combined with the service name; the properties keep their own
        // names.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, propertyName);
            return registerExtendedPropertiesOnDevice(publisher, requestedProperties, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerExtendedProperties: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single extended property by name, without a value.
     *
     * @param publisher    the service that publishes the property
     * @param propertyName the name of the property
     * @return the result of the operation
     */
    public static ResultCode registerNamedExtendedProperty(ServiceDescription publisher, String propertyName) {
        return registerNamedExtendedPropertyOnDevice(publisher, propertyName, Eo.b(false));

    }

    public static ResultCode registerNamedExtendedPropertyOnDevice(ServiceDescription publisher,
            String propertyName,
            Hk targetDevice) {
        // Only a null name is rejected. The single name then goes through the list path, which
        // filters null entries.
        if (propertyName != null) {
            List<String> propertyNames = new ArrayList<String>(1);
            propertyNames.add(propertyName);
            return registerExtendedNamedPropertiesOnDevice(publisher, propertyNames, targetDevice);
        }

        WhisperLinkLog.logInfo(TAG, "Property Name cannot be null");
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single extended property by name, with the publisher's service name combined
     * with the given service id.
     *
     * @param publisher    the service that publishes the property
     * @param sid          the name combined with the publisher's service name
     * @param propertyName the name of the property
     * @return the result of the operation
     */
    public static ResultCode registerExtendedPropertyWithName(ServiceDescription publisher, String sid,
            String propertyName) {
        return registerExtendedPropertyWithNameOnDevice(publisher, sid, propertyName,
                Eo.b(false));

    }

    public static ResultCode registerExtendedPropertyWithNameOnDevice(ServiceDescription publisher, String sid,
            String propertyName,
            Hk targetDevice) {
        // The sid argument is what gets combined with the service name; propertyName names the
        // property itself.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, sid);
            return registerNamedExtendedPropertyOnDevice(publisher, propertyName, targetDevice);
        }

        WhisperLinkLog.logError(TAG, "registerExtendedPropertyWithName: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers several extended properties by name, without values. Null names are skipped.
     *
     * @param publisher     the service that publishes the properties
     * @param propertyNames the names of the properties
     * @return the result of the operation
     */
    public static ResultCode registerExtendedNamedProperties(ServiceDescription publisher, List<String> propertyNames) {
        return registerExtendedNamedPropertiesOnDevice(publisher, propertyNames,
                Eo.b(false));
    }

    public static ResultCode registerExtendedNamedPropertiesOnDevice(ServiceDescription publisher,
            List<String> propertyNames,
            Hk targetDevice) {
        List<Property> properties = new ArrayList<Property>();
        // Null entries are skipped. If every name is null, an empty property list still goes on to
        // the list validation.
        if (propertyNames != null) {
            for (String propertyName : propertyNames) {
                if (propertyName != null) {
                    properties.add(new Property(propertyName, null));
                }
            }
            return registerExtendedPropertiesOnDevice(publisher, properties, targetDevice);
        }

        WhisperLinkLog.logInfo(TAG, "Property Names are null");
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers several extended properties by name, with the publisher's service name combined
     * with the given service id.
     *
     * @param publisher     the service that publishes the properties
     * @param sid           the name combined with the publisher's service name
     * @param propertyNames the names of the properties
     * @return the result of the operation
     */
    public static ResultCode registerExtendedNamedPropertiesWithName(ServiceDescription publisher, String sid,
            List<String> propertyNames) {
        return registerExtendedNamedPropertiesWithNameOnDevice(publisher, sid, propertyNames,
                Eo.b(false));
    }

    public static ResultCode registerExtendedNamedPropertiesWithNameOnDevice(ServiceDescription publisher,
            String sid,
            List<String> propertyNames,
            Hk targetDevice) {

        // Copy before renaming so the caller's publisher stays unchanged.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, sid);
            return registerExtendedNamedPropertiesOnDevice(publisher, propertyNames, targetDevice);
        }

        WhisperLinkLog.logError(TAG,
                "registerExtendedPropertiesWithName: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

    /**
     * Registers a single extended property, with the publisher's service name combined with the
     * given name.
     *
     * @param publisher    the service that publishes the property
     * @param propertyName the name combined with the publisher's service name
     * @param property     the property to register
     * @return the result of the operation
     */

    public static ResultCode registerExtendedProperty(ServiceDescription publisher,
            String propertyName,
            Property property) {
        return registerExtendedPropertyOnDevice(publisher, propertyName, property,
                Eo.b(false));

    }

    public static ResultCode registerExtendedPropertyOnDevice(ServiceDescription publisher,
            String propertyName,
            Property property,
            Hk targetDevice) {

        // Here propertyName is combined with the service name rather than used as a property name;
        // the property keeps the name it already carries.
        if (Validator.isValid(publisher)) {
            publisher = new ServiceDescription(publisher);
            publisher.serviceName = Eo.a(
                    publisher.serviceName, propertyName);
            List<Property> properties = new ArrayList<Property>(1);
            properties.add(property);
            return registerExtendedPropertiesOnDevice(publisher, properties, targetDevice);
        }

        WhisperLinkLog.logError(TAG,
                "registerExtendedProperty: Invalid Publisher :" + publisher);
        return ResultCode.UNSUCCESSFUL_INVALID_PARAMS;
    }

}
