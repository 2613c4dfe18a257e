/*
 * Publishes, updates and withdraws a service's properties with a property broker over a
 * remote-call connection. Most public methods are wrappers. The short forms add default options
 * from RouterUtils.createCallOptions(false), the scoped forms derive a new service id, and the
 * name-only forms wrap each name in a PropertyEntry with a null value. Each wrapper ends in one of
 * four methods that open a new broker connection, make one call and close it. Failures of the two
 * caught exception types are logged, not thrown, so callers get no result either way.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class PropertyPublisherUtil {
    /**
     * Tag used for every warning and error this class logs.
     */
    public static final String LOG_TAG = "WPEN.PropertyPublisherUtil";

    // Describes the property broker service to connect to.
    public static ServiceEntry createBrokerInfo() {
        // Built fresh on each call with only the broker's service id and type set. Every
        // connection opened in this class targets this entry.
        ServiceEntry brokerInfo = new ServiceEntry();
        brokerInfo.serviceId = "amzn.wpen.brok";
        brokerInfo.type = BrokerType.PROPERTY_BROKER.getValue();
        return brokerInfo;
    }

    public static void registerNamedProperty(ServiceEntry serv, String propertyName, String value) {
        // Short forms like this one pass options from RouterUtils.createCallOptions(false); the
        // WithOptions form lets the caller choose others.
        registerNamedPropertyWithOptions(serv, propertyName, value, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyName(ServiceEntry serv, String propertyName) {
        registerPropertyNameWithOptions(serv, propertyName, RouterUtils.createCallOptions(false));
    }

    public static void registerProperties(ServiceEntry serv, List<PropertyEntry> properties) {
        registerPropertiesWithOptions(serv, properties, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyNames(ServiceEntry serv, List<String> properties) {
        registerPropertyNamesWithOptions(serv, properties, RouterUtils.createCallOptions(false));
    }

    public static void registerNamedPropertyWithOptions(ServiceEntry serv, String propertyName, String value, CallOptions callOptions) {
        // The copy's id is serv's id combined with propertyName by scopeServiceId. Only the copy's
        // serviceId field is assigned, so serv's own field keeps its value.
        ServiceEntry scopedService = new ServiceEntry(serv);
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, propertyName);
        // Here value, not propertyName, becomes the single name registered under the scoped id,
        // and it is sent with a null property value.
        registerPropertyNameWithOptions(scopedService, value, callOptions);
    }

    public static void registerPropertyNameWithOptions(ServiceEntry serv, String propertyName, CallOptions callOptions) {
        // A null name is only logged as a warning; no broker connection is made.
        if (propertyName == null) {
            RouterLog.warning(LOG_TAG, "Property Name cannot be null");
            return;
        }
        // Wraps the one name in a list so it takes the same path as a batch of names.
        List<String> properties = new ArrayList<>(1);
        properties.add(propertyName);
        registerPropertyNamesWithOptions(serv, properties, callOptions);
    }

    public static void registerPropertiesWithOptions(ServiceEntry serv, List<PropertyEntry> properties, CallOptions callOptions) {
        // Each call opens its own broker connection. connect() returns the client used for exactly
        // one remote call.
        ServiceConnection2<PropertyBroker.Iface> connection = new ServiceConnection2<>(createBrokerInfo(), new PropertyBroker.Client.ProtocolFactory());
        try {
            connection.connect().registerProperties(serv, properties, callOptions);
        } catch (WPTException e) {
            // A connection-level failure logs the exception's type, while other remote-call
            // failures log only the service id; neither is rethrown.
            RouterLog.error(LOG_TAG, "Connection failed when register properties from service, service=" + serv.serviceId + ", reason=" + e.getType());
        } catch (TException e2) {
            RouterLog.error(LOG_TAG, "Failed to register properties from service, service=" + serv.serviceId);
        } finally {
            // Runs on success and on failure, so the connection opened above is closed every time.
            connection.close();
        }
    }

    public static void registerPropertyNamesWithOptions(ServiceEntry serv, List<String> propertyNames, CallOptions callOptions) {
        List<PropertyEntry> properties = new ArrayList<>();
        // A null list is rejected with a warning before any connection is made. An empty list
        // still reaches the broker as an empty registration.
        if (propertyNames == null) {
            RouterLog.warning(LOG_TAG, "Property Names are null");
            return;
        }
        // Names are not null-checked on this path. Each name becomes an entry with a null value,
        // so ["a", "b"] is sent as two entries named "a" and "b".
        for (String prop : propertyNames) {
            properties.add(new PropertyEntry(prop, null));
        }
        registerPropertiesWithOptions(serv, properties, callOptions);
    }

    public static void updateProperty(ServiceEntry serv, PropertyEntry property) {
        updatePropertyWithOptions(serv, property, RouterUtils.createCallOptions(false));
    }

    public static void updatePropertyWithOptions(ServiceEntry serv, PropertyEntry property, CallOptions callOptions) {
        // Even a null property gives a one-element list, so the update's empty-list check always
        // passes from here.
        List<PropertyEntry> properties = new ArrayList<>(1);
        properties.add(property);
        updatePropertiesWithOptions(serv, properties, callOptions);
    }

    public static void registerProperty(ServiceEntry serv, PropertyEntry property) {
        registerPropertyWithOptions(serv, property, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyWithOptions(ServiceEntry serv, PropertyEntry property, CallOptions callOptions) {
        // Same single-entry wrapping as above, but through the registerProperties broker call.
        List<PropertyEntry> properties = new ArrayList<>();
        properties.add(property);
        registerPropertiesWithOptions(serv, properties, callOptions);
    }

    public static void registerPropertyForService(ServiceEntry serv, String service, PropertyEntry property) {
        registerPropertyForServiceWithOptions(serv, service, property, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyForServiceWithOptions(ServiceEntry serv, String service, PropertyEntry property, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scopes the copy by the service name, then registers the single entry under the combined
        // id.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        List<PropertyEntry> properties = new ArrayList<>(1);
        properties.add(property);
        registerPropertiesWithOptions(scopedService, properties, callOptions);
    }

    public static void registerPropertyNamesForService(ServiceEntry serv, String service, List<String> propertyNames) {
        registerPropertyNamesForServiceWithOptions(serv, service, propertyNames, RouterUtils.createCallOptions(false));
    }

    public static void updatePropertyForService(ServiceEntry serv, String service, PropertyEntry property) {
        updatePropertyForServiceWithOptions(serv, service, property, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyNamesForServiceWithOptions(ServiceEntry serv, String service, List<String> propertyNames, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Name-list variant of the scoping above; null handling follows
        // registerPropertyNamesWithOptions.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        registerPropertyNamesWithOptions(scopedService, propertyNames, callOptions);
    }

    public static void updatePropertyForServiceWithOptions(ServiceEntry serv, String service, PropertyEntry property, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scoped form of updatePropertyWithOptions: the copy's id is combined with service before
        // the update call.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        List<PropertyEntry> properties = new ArrayList<>(1);
        properties.add(property);
        updatePropertiesWithOptions(scopedService, properties, callOptions);
    }

    public static void registerPropertyList(ServiceEntry serv, List<PropertyEntry> properties) {
        registerPropertyListWithOptions(serv, properties, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyListWithOptions(ServiceEntry serv, List<PropertyEntry> properties, CallOptions callOptions) {
        // Same connect, call and close pattern as registerPropertiesWithOptions, but it uses the
        // broker's registerPropertyList operation.
        ServiceConnection2<PropertyBroker.Iface> connection = new ServiceConnection2<>(createBrokerInfo(), new PropertyBroker.Client.ProtocolFactory());
        try {
            connection.connect().registerPropertyList(serv, properties, callOptions);
        } catch (WPTException e) {
            RouterLog.error(LOG_TAG, "Connection failed when register properties from service, service=" + serv.serviceId + ", reason=" + e.getType());
        } catch (TException e2) {
            RouterLog.error(LOG_TAG, "Failed to register properties from service, service=" + serv.serviceId);
        } finally {
            connection.close();
        }
    }

    public static void registerPropertyNameList(ServiceEntry serv, List<String> propertyNames) {
        registerPropertyNameListWithOptions(serv, propertyNames, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyNameListWithOptions(ServiceEntry serv, List<String> propertyNames, CallOptions callOptions) {
        List<PropertyEntry> properties = new ArrayList<>();
        // A null list is warned about and nothing is sent.
        if (propertyNames == null) {
            RouterLog.warning(LOG_TAG, "Property Names are null");
            return;
        }
        // Null names are dropped, so ["a", null, "b"] registers two entries. A list holding only
        // nulls is still sent as an empty list.
        for (String prop : propertyNames) {
            if (prop != null) {
                properties.add(new PropertyEntry(prop, null));
            }
        }
        registerPropertyListWithOptions(serv, properties, callOptions);
    }

    public static void registerPropertiesForService(ServiceEntry serv, String service, List<PropertyEntry> properties) {
        registerPropertiesForServiceWithOptions(serv, service, properties, RouterUtils.createCallOptions(false));
    }

    public static void updateProperties(ServiceEntry serv, List<PropertyEntry> properties) {
        updatePropertiesWithOptions(serv, properties, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertiesForServiceWithOptions(ServiceEntry serv, String service, List<PropertyEntry> properties, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scoped form of registerPropertiesWithOptions; the caller's entries go unchanged to the
        // broker under the combined id.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        registerPropertiesWithOptions(scopedService, properties, callOptions);
    }

    public static void updatePropertiesWithOptions(ServiceEntry services, List<PropertyEntry> properties, CallOptions callOptions) {
        // A null or empty list is logged at error level and returns without opening a connection.
        if (properties == null || properties.size() == 0) {
            RouterLog.error(LOG_TAG, "Properties are present. Skipping update.");
            return;
        }
        ServiceConnection2<PropertyBroker.Iface> connection = new ServiceConnection2<>(createBrokerInfo(), new PropertyBroker.Client.ProtocolFactory());
        try {
            // Sends the whole batch in one remote call; a failure is logged and the batch is not
            // retried.
            connection.connect().updateProperties(services, properties, callOptions);
        } catch (WPTException e) {
            RouterLog.error(LOG_TAG, "Connection failed when connecting to Property Broker when updating properties, reason=" + e.getType());
        } catch (TException e2) {
            RouterLog.error(LOG_TAG, "Exception when connecting to Property Broker to update properties, service=" + services.serviceId);
        } finally {
            connection.close();
        }
    }

    public static void registerPropertyNamesListForService(ServiceEntry serv, String service, List<String> propertyNames) {
        registerPropertyNamesListForServiceWithOptions(serv, service, propertyNames, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyNamesListForServiceWithOptions(ServiceEntry serv, String service, List<String> propertyNames, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scoped form of the list path, so null names are filtered as in
        // registerPropertyNameListWithOptions.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        registerPropertyNameListWithOptions(scopedService, propertyNames, callOptions);
    }

    public static void registerPropertiesByName(ServiceEntry serv, String propertyName, List<PropertyEntry> properties) {
        registerPropertiesByNameWithOptions(serv, propertyName, properties, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertiesByNameWithOptions(ServiceEntry serv, String propertyName, List<PropertyEntry> properties, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scopes by propertyName and sends the entries through the registerPropertyList operation
        // rather than registerProperties.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, propertyName);
        registerPropertyListWithOptions(scopedService, properties, callOptions);
    }

    public static void registerPropertyNameOnly(ServiceEntry serv, String propertyName) {
        registerPropertyNameOnlyWithOptions(serv, propertyName, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyNameOnlyWithOptions(ServiceEntry serv, String propertyName, CallOptions callOptions) {
        // A null name is only logged as a warning; the list path below is never reached.
        if (propertyName == null) {
            RouterLog.warning(LOG_TAG, "Property Name cannot be null");
            return;
        }
        List<String> properties = new ArrayList<>(1);
        properties.add(propertyName);
        // The one-element list goes through the null-filtering list path.
        registerPropertyNameListWithOptions(serv, properties, callOptions);
    }

    public static void updatePropertiesForService(ServiceEntry serv, String service, List<PropertyEntry> properties) {
        updatePropertiesForServiceWithOptions(serv, service, properties, RouterUtils.createCallOptions(false));
    }

    public static void updatePropertiesForServiceWithOptions(ServiceEntry serv, String service, List<PropertyEntry> properties, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Scoped form of updatePropertiesWithOptions, so the empty-list check still applies.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        updatePropertiesWithOptions(scopedService, properties, callOptions);
    }

    public static void registerPropertyByName(ServiceEntry serv, String propertyName, PropertyEntry property) {
        registerPropertyByNameWithOptions(serv, propertyName, property, RouterUtils.createCallOptions(false));
    }

    public static void registerPropertyByNameWithOptions(ServiceEntry serv, String propertyName, PropertyEntry property, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Single-entry form of registerPropertiesByNameWithOptions: the id is scoped by
        // propertyName and the entry goes through registerPropertyList.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, propertyName);
        List<PropertyEntry> properties = new ArrayList<>(1);
        properties.add(property);
        registerPropertyListWithOptions(scopedService, properties, callOptions);
    }

    public static void deregisterAllProperties(ServiceEntry serv) {
        deregisterAllPropertiesWithOptions(serv, RouterUtils.createCallOptions(false));
    }

    public static void deregisterAllPropertiesWithOptions(ServiceEntry serv, CallOptions callOptions) {
        ServiceConnection2<PropertyBroker.Iface> connection = new ServiceConnection2<>(createBrokerInfo(), new PropertyBroker.Client.ProtocolFactory());
        try {
            // Withdraws every property the broker holds under this entry's id in one call, with
            // the same logging and closing as the other broker calls.
            connection.connect().deregisterAllProperties(serv, callOptions);
        } catch (WPTException e) {
            RouterLog.error(LOG_TAG, "Connection failed when deregister properties from service, service=" + serv.serviceId + ", reason=" + e.getType());
        } catch (TException e2) {
            RouterLog.error(LOG_TAG, "Failed to deregister properties from service, service=" + serv.serviceId);
        } finally {
            connection.close();
        }
    }

    public static void deregisterPropertiesForService(ServiceEntry serv, String service) {
        deregisterPropertiesForServiceWithOptions(serv, service, RouterUtils.createCallOptions(false));
    }

    public static void deregisterPropertiesForServiceWithOptions(ServiceEntry serv, String service, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        // Only the scoped id is passed on, so properties registered under serv's unscoped id are
        // not part of this call.
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        deregisterAllPropertiesWithOptions(scopedService, callOptions);
    }

    public static void deregisterNamedPropertyForService(ServiceEntry serv, String service, String propertyName) {
        deregisterNamedPropertyForServiceWithOptions(serv, service, propertyName, RouterUtils.createCallOptions(false));
    }

    public static void deregisterNamedPropertyForServiceWithOptions(ServiceEntry serv, String service, String propertyName, CallOptions callOptions) {
        ServiceEntry scopedService = new ServiceEntry(serv);
        scopedService.serviceId = RouterUtils.scopeServiceId(scopedService.serviceId, service);
        // Delegates to registerPropertyNameOnlyWithOptions on the scoped copy. A null propertyName
        // is therefore warned about without contacting the broker, and any other name goes through
        // the list registration path.
        registerPropertyNameOnlyWithOptions(scopedService, propertyName, callOptions);
    }
}
