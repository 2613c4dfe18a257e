/*
 * Static helpers that subscribe a remote callback to property changes on a device's publisher, and
 * that review or cancel a subscription by id. Every remote call opens a ThriftConnection to the
 * endpoint from createSubscriptionPublisher, makes one request and disconnects in a finally block.
 * The WithId variants join the id into a copied publisher's serviceId, and the single-property and
 * all-properties variants wrap their property in a one-element list; all of these funnel into
 * subscribe. Failures come back as values (a FAILURE reply, null or UNSUCCESSFUL) rather than as
 * thrown exceptions.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class PropertySubscriberUtil {
   public static final String TAG = "WPEN.PropertySubscriberUtil";

   public static SubscriptionHandle subscribe(RemoteListener callback, Device device, Endpoint publisher, List<PropertyInfo> properties, boolean autoRenew) {
      // Logged before validation, so invalid requests are recorded as well.
      WhisperLinkLog.logWarning("WPEN.PropertySubscriberUtil", "Subscribing to publisher :" + publisher + ": callback :" + WhisperLinkUtil.describeCallback(callback) + ": publisher Device :" + WhisperLinkUtil.describeDevice(device) + ": properties :" + properties);
      SubscriptionReply reply = new SubscriptionReply();
      // Starts as a failure, so each path below reports FAILURE unless the service's reply
      // replaces this one.
      reply.setResult(SubscriptionResult.FAILURE);
      // Device, publisher, property list and callback must all pass Validator; if any one fails,
      // the network call is skipped.
      if(Validator.isValidDevice(device) && Validator.isValidPublisher(publisher) && Validator.isValidPropertyList(properties) && Validator.isValidCallback(callback)) {
         ThriftConnection connection = new ThriftConnection(device, createSubscriptionPublisher(), new SubscriptionService.Client.Factory());

         try {
            // A reply from the service replaces the local one entirely, including its result and
            // reason.
            reply = (SubscriptionReply)((SubscriptionService.Iface)connection.connectDefault()).subscribe(publisher, callback, properties);
         } catch (WPTException e) {
            WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to subscribe callback, reason=" + e.getType());
            // The result stays FAILURE from the initial reply; only the reason is set.
            reply.setReason(SubscriptionReason.REQUEST_FAILED);
         } catch (TException e) {
            WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to subscribe callback", e);
            reply.setReason(SubscriptionReason.REQUEST_FAILED);
         } finally {
            // Runs on success and on both failure paths, so this method never leaves the
            // connection open.
            connection.disconnect();
         }

         // Result and reason are logged as their int values, or as null when unset.
         StringBuilder resultBuilder = (new StringBuilder()).append("Obtained Subscription reply :").append(reply).append(": result :");
         Integer reasonValue = null;
         Integer resultValue;
         if(reply.result != null) {
            resultValue = Integer.valueOf(reply.result.getValue());
         } else {
            resultValue = null;
         }

         StringBuilder reasonBuilder = resultBuilder.append(resultValue).append(": reason :");
         if(reply.reason != null) {
            reasonValue = Integer.valueOf(reply.reason.getValue());
         }

         WhisperLinkLog.logDebug("WPEN.PropertySubscriberUtil", reasonBuilder.append(reasonValue).toString());
         SubscriptionRenewer renewer = null;
         // A renewer is created only when autoRenew is set and the reply has a SUCCESS result with
         // reason OK; otherwise the handle carries null.
         if(autoRenew && reply != null && SubscriptionResult.SUCCESS.equals(reply.result) && SubscriptionReason.OK.equals(reply.reason)) {
            WhisperLinkLog.logDebug("WPEN.PropertySubscriberUtil", "Settting up subscription manager automatically");
            renewer = new SubscriptionRenewer(reply.subscriptionId, reply.expirationTimeInMillis, device, true);
         }

         return new SubscriptionHandle(reply, renewer, device, publisher);
      } else {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "subscribe: Invalid parameter(s). All Params : Device :" + WhisperLinkUtil.describeDevice(device) + ": Publisher :" + publisher + ": Properties Info :" + properties + ": callback :" + WhisperLinkUtil.describeCallback(callback));
         // The result set at the start remains FAILURE.
         reply.setReason(SubscriptionReason.INVALID_PARAMETERS);
         return new SubscriptionHandle(reply, (SubscriptionRenewer)null, device, publisher);
      }
   }

   /**
    * The publisher is checked before it is copied. An invalid one gets the same FAILURE result and
    * INVALID_PARAMETERS reason that subscribe gives for bad arguments.
    */
   public static SubscriptionHandle subscribeWithId(RemoteListener callback, Device device, Endpoint publisher, String id, List<PropertyInfo> properties, boolean autoRenew) {
      if(!Validator.isValidPublisher(publisher)) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "subscribe: Invalid Publisher :" + publisher);
         SubscriptionReply reply = new SubscriptionReply();
         reply.setResult(SubscriptionResult.FAILURE);
         reply.setReason(SubscriptionReason.INVALID_PARAMETERS);
         return new SubscriptionHandle(reply, (SubscriptionRenewer)null, device, publisher);
      } else {
         // The id is joined into the copy's serviceId, so the caller's Endpoint object keeps its
         // own serviceId.
         Endpoint publisherCopy = new Endpoint(publisher);
         publisherCopy.serviceId = WhisperLinkUtil.joinPublisherActivity(publisherCopy.serviceId, id);
         return subscribe(callback, device, publisherCopy, properties, autoRenew);
      }
   }

   public static SubscriptionHandle subscribeToProperty(RemoteListener callback, Device device, Endpoint publisher, PropertyInfo property, boolean autoRenew) {
      List<PropertyInfo> properties = new ArrayList<>();
      properties.add(property);
      return subscribe(callback, device, publisher, properties, autoRenew);
   }

   public static SubscriptionHandle subscribeToPropertyWithId(RemoteListener callback, Device device, Endpoint publisher, String id, PropertyInfo property, boolean autoRenew) {
      if(!Validator.isValidPublisher(publisher)) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "subscribe: Invalid Publisher :" + publisher);
         SubscriptionReply reply = new SubscriptionReply();
         reply.setResult(SubscriptionResult.FAILURE);
         reply.setReason(SubscriptionReason.INVALID_PARAMETERS);
         return new SubscriptionHandle(reply, (SubscriptionRenewer)null, device, publisher);
      } else {
         Endpoint publisherCopy = new Endpoint(publisher);
         publisherCopy.serviceId = WhisperLinkUtil.joinPublisherActivity(publisherCopy.serviceId, id);
         return subscribeToProperty(callback, device, publisherCopy, property, autoRenew);
      }
   }

   public static SubscriptionHandle subscribeToAll(RemoteListener callback, Device device, Endpoint publisher, boolean autoRenew) {
      // Sends one PropertyInfo built from the all-available-properties name instead of listing
      // properties.
      return subscribeToProperty(callback, device, publisher, new PropertyInfo("com.amzn.whisperlink.ALL_AVAILABLE_PROPERTIES"), autoRenew);
   }

   public static SubscriptionHandle subscribeToAllWithId(RemoteListener callback, Device device, Endpoint publisher, String id, boolean autoRenew) {
      return subscribeToPropertyWithId(callback, device, publisher, id, new PropertyInfo("com.amzn.whisperlink.ALL_AVAILABLE_PROPERTIES"), autoRenew);
   }

   /**
    * Returns the service's reply, or null after a caught exception. A WPTException is logged with
    * its type, and any other TException with its stack trace.
    */
   public static SubscriptionReply reviewSubscription(Device device, String subscriptionId) {
      ThriftConnection connection = new ThriftConnection(device, createSubscriptionPublisher(), new SubscriptionService.Client.Factory());

      SubscriptionReply reply;
      try {
         reply = ((SubscriptionService.Iface)connection.connectDefault()).reviewSubscription(subscriptionId);
         return reply;
      } catch (WPTException e) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to subscription, reason=" + e.getType());
         reply = null;
      } catch (TException e) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to review subscription", e);
         reply = null;
         return reply;
      } finally {
         connection.disconnect();
      }

      return reply;
   }

   public static ResultCode cancelSubscription(Device device, String subscriptionId) {
      ThriftConnection connection = new ThriftConnection(device, createSubscriptionPublisher(), new SubscriptionService.Client.Factory());
      // Returned when either exception is caught.
      ResultCode failure = ResultCode.UNSUCCESSFUL;

      ResultCode result;
      try {
         result = ((SubscriptionService.Iface)connection.connectDefault()).cancelSubscription(subscriptionId);
         return result;
      } catch (WPTException e) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to cancel subscription, reason=" + e.getType());
         result = failure;
      } catch (TException e) {
         WhisperLinkLog.logError("WPEN.PropertySubscriberUtil", "Failed to cancel subscription", e);
         result = failure;
         return result;
      } finally {
         connection.disconnect();
      }

      return result;
   }

   /**
    * Addresses the subscription service on the target device, with scope set to ShareScope.ALL's
    * value.
    */
   public static Endpoint createSubscriptionPublisher() {
      Endpoint publisher = new Endpoint();
      publisher.serviceId = "amzn.wpen.sub";
      publisher.scope = ShareScope.ALL.getValue();
      return publisher;
   }
}
