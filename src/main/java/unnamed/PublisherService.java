/*
 * Carries three notifications from a publishing device over Apache Thrift: one changed property,
 * several changed properties, and deregistration. Client writes a CALL message with a sequence id,
 * the matching argument struct and a flush, and reads nothing back. Processor reads the message
 * name, decodes the matching argument struct and invokes the Iface handler, writing a reply only
 * for an unknown name or a protocol error. Each argument struct numbers its fields from 1 in the
 * order device, service description, changed data, and its read and write must agree on those ids
 * and types for both sides to understand each other.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class PublisherService {
	/**
	 * Use this interface as the target for both client and server API.
	 */
    public interface Iface {
      
      public void publisherDeregistered(Device publishingDevice, ServiceDescription publisher) throws TException;

      public void onPropertiesChanged(Device publishingDevice, ServiceDescription publisher, List<Property> properties) throws TException;

      public void onPropertyChanged(Device publishingDevice, ServiceDescription publisher, Property changedProperty) throws TException;

    }

    public static class Processor<I extends Iface> implements TProcessor {
      /**
       * Receives every decoded call; it must be non-null, since each recognized message invokes a
       * method on it.
       */
      public Iface handler;

      public Processor(Iface handler) {
        this.handler = handler;
      }

      @Override
      public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        // Passing null makes dispatch read the message header from iprot itself.
        return dispatch(iprot, oprot, null);
      }

      /**
       * A caller that has already read the header can pass it in; its seqid is kept for the error
       * replies. Returns true when the message was handled or rejected as unknown, and false after
       * a protocol error.
       */
      public boolean dispatch(TProtocol iprot, TProtocol oprot, TMessage message) throws TException {
        TMessage msg = message != null ? message : iprot.readMessageBegin();
        int seqid = msg.seqid;
        try {
          if (msg.name.equals("onPropertyChanged")) {
        	  onPropertyChanged_args args = new onPropertyChanged_args();
        	  // The arguments are read in full and the message closed before the handler runs, so
        	  // the handler gets a complete struct and the input is left at the next message.
        	  args.read(iprot);
        	  iprot.readMessageEnd();

            handler.onPropertyChanged(args.publishingDevice, args.publisher, args.changedProperty);
          } else if (msg.name.equals("onPropertiesChanged")) {
        	  onPropertiesChanged_args args = new onPropertiesChanged_args();
        	  args.read(iprot);
        	  iprot.readMessageEnd();

            handler.onPropertiesChanged(args.publishingDevice, args.publisher, args.properties);
          } else if (msg.name.equals("publisherDeregistered")) {
        	  publisherDeregistered_args args = new publisherDeregistered_args();
        	  args.read(iprot);
        	  iprot.readMessageEnd();

            handler.publisherDeregistered(args.publishingDevice, args.publisher);
          } else {
            // For an unknown name the argument struct is skipped so the input stays aligned, then
            // an UNKNOWN_METHOD exception goes back under the same name and seqid so the caller
            // can match it; a message "foo" with seqid 7 gets an EXCEPTION message "foo" with
            // seqid 7.
            TProtocolUtil.skip(iprot, TType.STRUCT);
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
          }
          // Also reached after an unknown name, so only a protocol error returns false.
          return true;
        } catch (TProtocolException e) {
          iprot.readMessageEnd();
          TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
          oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }
      }

    }

    /**
     * Each call method pre-increments seqid_, writes a CALL message, its argument struct and the
     * message end, then flushes. The input protocol is stored, but none of these methods read from
     * it, so no reply or remote exception is awaited.
     */
    public static class Client implements TServiceClient, Iface {
      public static class Factory implements TServiceClientFactory<Client> {
        public Factory() {}
        @Override
        public Client getClient(TProtocol prot) {
          // A single protocol serves both directions.
          return new Client(prot, prot);
        }
        @Override
        public Client getClient(TProtocol iprot, TProtocol oprot) {
          return new Client(iprot, oprot);
        }
      }

      public Client(TProtocol iprot, TProtocol oprot)
      {
        iprot_ = iprot;
        oprot_ = oprot;
      }

      public TProtocol iprot_;
      public TProtocol oprot_;

      /**
       * Starts at 0, so the first call goes out with seqid 1; after Integer.MAX_VALUE calls the
       * increment wraps to negative values.
       */
      public int seqid_;

      @Override
      public TProtocol getInputProtocol()
      {
        return this.iprot_;
      }

      @Override
      public TProtocol getOutputProtocol()
      {
        return this.oprot_;
      }

      @Override
      public void onPropertyChanged(Device publishingDevice, ServiceDescription publisher, Property changedProperty) throws TException
      {
        oprot_.writeMessageBegin(new TMessage("onPropertyChanged", TMessageType.CALL, ++seqid_));
        onPropertyChanged_args args = new onPropertyChanged_args(publishingDevice, publisher, changedProperty);
        args.write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
      }

      @Override
      public void onPropertiesChanged(Device publishingDevice, ServiceDescription publisher, List<Property> properties) throws TException
      {
        oprot_.writeMessageBegin(new TMessage("onPropertiesChanged", TMessageType.CALL, ++seqid_));
        onPropertiesChanged_args args = new onPropertiesChanged_args(publishingDevice, publisher, properties);
        args.write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
      }

      @Override
      public void publisherDeregistered(Device publishingDevice, ServiceDescription publisher) throws TException
      {
        oprot_.writeMessageBegin(new TMessage("publisherDeregistered", TMessageType.CALL, ++seqid_));
        publisherDeregistered_args args = new publisherDeregistered_args(publishingDevice, publisher);
        args.write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
      }

    }

    /**
     * Wire form of the onPropertyChanged arguments: three struct fields with ids 1 to 3. Any field
     * may be null; null fields are left out on write, and fields missing on read stay null.
     */
    public static final class onPropertyChanged_args implements Serializable {
      public Device publishingDevice;
      public ServiceDescription publisher;
      public Property changedProperty;

      /**
       * These ids and types must match the case labels and type checks in read.
       */
      public static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", TType.STRUCT, (short)1);
      public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", TType.STRUCT, (short)2);
      public static final TField CHANGED_PROPERTY_FIELD_DESC = new TField("changedProperty", TType.STRUCT, (short)3);

      public onPropertyChanged_args() {
      }

      public onPropertyChanged_args(
        Device publishingDevice,
        ServiceDescription publisher,
        Property changedProperty)
      {
        this();
        this.publishingDevice = publishingDevice;
        this.publisher = publisher;
        this.changedProperty = changedProperty;
      }

      /**
       * Reads fields in whatever order they arrive until STOP. A known id with an unexpected type,
       * or an unknown id, is skipped, and a repeated id replaces the earlier value.
       */
      public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true)
        {
          field = iprot.readFieldBegin();
          // STOP marks the end of the struct and has no body, so readFieldEnd is not called for
          // it.
          if (field.type == TType.STOP) { break; }
          switch (field.id)
          {
            case 1: // PUBLISHING_DEVICE
              if (field.type == TType.STRUCT) {
                // A new Device is built for each occurrence of the field rather than reused.
                this.publishingDevice = new Device();
                this.publishingDevice.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            case 2: // PUBLISHER
              if (field.type == TType.STRUCT) {
                this.publisher = new ServiceDescription();
                this.publisher.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            case 3: // CHANGED_PROPERTY
              if (field.type == TType.STRUCT) {
                this.changedProperty = new Property();
                this.changedProperty.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            default:
              TProtocolUtil.skip(iprot, field.type);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();


      }

      /**
       * Writes only the non-null fields and then a stop marker; with publisher null, only fields 1
       * and 3 are written and the reader leaves publisher null.
       */
      public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("onPropertyChanged_args"));
        if (this.publishingDevice != null) {
          oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
          this.publishingDevice.write(oprot);
          oprot.writeFieldEnd();
        }
        if (this.publisher != null) {
          oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
          this.publisher.write(oprot);
          oprot.writeFieldEnd();
        }
        if (this.changedProperty != null) {
          oprot.writeFieldBegin(CHANGED_PROPERTY_FIELD_DESC);
          this.changedProperty.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }

    /**
     * onPropertiesChanged arguments: laid out like onPropertyChanged_args, except that field 3 is
     * a list of Property structs.
     */
    public static final class onPropertiesChanged_args implements Serializable {
      public Device publishingDevice;
      public ServiceDescription publisher;
      public List<Property> properties;

      public static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", TType.STRUCT, (short)1);
      public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", TType.STRUCT, (short)2);
      /**
       * The LIST type for id 3 must match the type check in read.
       */
      public static final TField PROPERTIES_FIELD_DESC = new TField("properties", TType.LIST, (short)3);

      public onPropertiesChanged_args() {
      }

      public onPropertiesChanged_args(
        Device publishingDevice,
        ServiceDescription publisher,
        List<Property> properties)
      {
        this();
        this.publishingDevice = publishingDevice;
        this.publisher = publisher;
        this.properties = properties;
      }

      public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true)
        {
          field = iprot.readFieldBegin();
          if (field.type == TType.STOP) { break; }
          switch (field.id)
          {
            case 1: // PUBLISHING_DEVICE
              if (field.type == TType.STRUCT) {
                this.publishingDevice = new Device();
                this.publishingDevice.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            case 2: // PUBLISHER
              if (field.type == TType.STRUCT) {
                this.publisher = new ServiceDescription();
                this.publisher.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            case 3: // PROPERTIES
              if (field.type == TType.LIST) {
                 {
                  // The list header gives the element count, used both to presize the ArrayList
                  // and as the loop bound; a count of 0 yields an empty list, not null. The
                  // element type in the header is not checked before each element is read as a
                  // Property.
                  TList list = iprot.readListBegin();
                  this.properties = new ArrayList<Property>(list.size);
                  for (int i = 0; i < list.size; ++i)
                  {
                    Property element;
                    element = new Property();
                    element.read(iprot);
                    this.properties.add(element);
                  }
                  iprot.readListEnd();
                }
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            default:
              TProtocolUtil.skip(iprot, field.type);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();


      }

      public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("onPropertiesChanged_args"));
        if (this.publishingDevice != null) {
          oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
          this.publishingDevice.write(oprot);
          oprot.writeFieldEnd();
        }
        if (this.publisher != null) {
          oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
          this.publisher.write(oprot);
          oprot.writeFieldEnd();
        }
        if (this.properties != null) {
          oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
          {
            // The header records STRUCT and the list size. An empty list still writes field 3 with
            // size 0, which the reader turns into an empty list, while a null list leaves field 3
            // out. Each element must be non-null, since write is called on it.
            oprot.writeListBegin(new TList(TType.STRUCT, this.properties.size()));
            for (Property property : this.properties)
            {
              property.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }

    /**
     * publisherDeregistered arguments: only the device (id 1) and the service description (id 2).
     */
    public static final class publisherDeregistered_args implements Serializable {
      public Device publishingDevice;
      public ServiceDescription publisher;

      public static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", TType.STRUCT, (short)1);
      public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", TType.STRUCT, (short)2);

      public publisherDeregistered_args() {
      }

      public publisherDeregistered_args(
        Device publishingDevice,
        ServiceDescription publisher)
      {
        this();
        this.publishingDevice = publishingDevice;
        this.publisher = publisher;
      }

      /**
       * Uses the same loop as the other argument structs: it reads until STOP and skips unknown
       * ids and mismatched types, so a message carrying an extra field 3 is still read.
       */
      public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true)
        {
          field = iprot.readFieldBegin();
          if (field.type == TType.STOP) { break; }
          switch (field.id)
          {
            case 1: // PUBLISHING_DEVICE
              if (field.type == TType.STRUCT) {
                this.publishingDevice = new Device();
                this.publishingDevice.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            case 2: // PUBLISHER
              if (field.type == TType.STRUCT) {
                this.publisher = new ServiceDescription();
                this.publisher.read(iprot);
              } else { 
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            default:
              // Any id other than 1 or 2 is skipped here.
              TProtocolUtil.skip(iprot, field.type);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();


      }

      /**
       * Only non-null fields are written; with both null the struct holds just the stop marker.
       */
      public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("publisherDeregistered_args"));
        if (this.publishingDevice != null) {
          oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
          this.publishingDevice.write(oprot);
          oprot.writeFieldEnd();
        }
        if (this.publisher != null) {
          oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
          this.publisher.write(oprot);
          oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

    }

  }
