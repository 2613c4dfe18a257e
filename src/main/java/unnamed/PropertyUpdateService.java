/*
 * Thrift service that adds two property-change calls on top of PublisherService. The client writes
 * a CALL message with an incremented sequence id, serializes an args struct and flushes, without
 * reading any reply. The processor reads the message header unless it is given one, matches the
 * method name, decodes the args, and invokes the Iface implementation. Any other name is passed to
 * the parent processor. A TProtocolException during dispatch is answered with an EXCEPTION message
 * carrying a PROTOCOL_ERROR TApplicationException. Both args structs write only their non-null
 * fields, and on read they skip unknown or mistyped fields.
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

public class PropertyUpdateService {

  /**
   * Arguments reach implementations as decoded, so any of them may be null when the sender left
   * that field out.
   */
  public interface Iface extends PublisherService.Iface {

    public void extendedPropertyUpdated(Device publishingDevice, ServiceDescription publisher, Property changedProperty, Callback2 dataSource) throws TException;

    public void extendedPropertiesUpdated(Device publishingDevice, ServiceDescription publisher, List<Property> changedProperties, Callback2 dataSource) throws TException;

  }

  /**
   * Uses oprot_ and seqid_ from PublisherService.Client. ++seqid_ is not synchronized, so using
   * one client from several threads needs outside locking.
   */
  public static class Client extends PublisherService.Client implements TServiceClient, Iface {
    public static class Factory implements TServiceClientFactory<Client> {
      @Override
      public Client getClient(TProtocol prot) {
        // The one-protocol form uses the same protocol for input and output.
        return new Client(prot, prot);
      }
      @Override
      public Client getClient(TProtocol iprot, TProtocol oprot) {
        return new Client(iprot, oprot);
      }
    }

    public Client(TProtocol iprot, TProtocol oprot)
    {
      super(iprot, oprot);
    }

    @Override
    public void extendedPropertyUpdated(Device publishingDevice, ServiceDescription publisher, Property changedProperty, Callback2 dataSource) throws TException
    {
      // Sent as CALL, but the method returns right after the flush and never reads a response. The
      // processor writes none on success either.
      oprot_.writeMessageBegin(new TMessage("extendedPropertyUpdated", TMessageType.CALL, ++seqid_));
      extendedPropertyUpdated_args args = new extendedPropertyUpdated_args(publishingDevice, publisher, changedProperty, dataSource);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      // Pushes the buffered message onto the transport so the peer receives it now.
      oprot_.getTransport().flush();
    }

    @Override
    public void extendedPropertiesUpdated(Device publishingDevice, ServiceDescription publisher, List<Property> changedProperties, Callback2 dataSource) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("extendedPropertiesUpdated", TMessageType.CALL, ++seqid_));
      extendedPropertiesUpdated_args args = new extendedPropertiesUpdated_args(publishingDevice, publisher, changedProperties, dataSource);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
    }

  }
  public static class Processor<I extends Iface> extends PublisherService.Processor implements TProcessor {
    public Iface iface;

    public Processor(Iface iface)
    {
      super(iface);
      this.iface = iface;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException
    {
      // Passing null makes dispatch read the message header from iprot itself.
      return dispatch(iprot, oprot, null);
    }

    @Override
    public boolean dispatch(TProtocol iprot, TProtocol oprot, TMessage message) throws TException
    {
      TMessage msg = message;
      // A non-null message is taken as a header already consumed from iprot and is not read again.
      if (msg == null) {
        msg = iprot.readMessageBegin();
      }
      // Saved so that an error reply carries the same sequence id as the request.
      int seqid = msg.seqid;
      try {
        if (msg.name.equals("extendedPropertyUpdated")) {
          extendedPropertyUpdated_args args = new extendedPropertyUpdated_args();
          args.read(iprot);
          // The message end is consumed before the handler runs, leaving iprot at the start of the
          // next message.
          iprot.readMessageEnd();
          iface.extendedPropertyUpdated(args.publishingDevice, args.publisher, args.changedProperty, args.dataSource);

          // Returns true without writing anything to oprot.
          return true;
        }
        if (msg.name.equals("extendedPropertiesUpdated")) {
          extendedPropertiesUpdated_args args = new extendedPropertiesUpdated_args();
          args.read(iprot);
          iprot.readMessageEnd();
          iface.extendedPropertiesUpdated(args.publishingDevice, args.publisher, args.changedProperties, args.dataSource);

          return true;
        }
        // Any other name goes to PublisherService's dispatcher together with the header already
        // read. A TProtocolException raised there is also caught below.
        return super.dispatch(iprot, oprot, msg);
      } catch (TProtocolException e) {
        // Only TProtocolException is handled; other TExceptions from the handler or transport
        // propagate. The half-read request is closed, then an EXCEPTION message with the request's
        // name and seqid is written and flushed, and false is returned.
        iprot.readMessageEnd();
        TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      }

      return false;
    }

  }
  /**
   * Wire form of extendedPropertyUpdated's arguments: four struct fields with ids 1 to 4. The peer
   * must use the same ids and types to decode them.
   */
  public static final class extendedPropertyUpdated_args implements Serializable {
    public static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", TType.STRUCT, (short)1);
    public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", TType.STRUCT, (short)2);
    public static final TField CHANGED_PROPERTY_FIELD_DESC = new TField("changedProperty", TType.STRUCT, (short)3);
    public static final TField DATA_SOURCE_FIELD_DESC = new TField("dataSource", TType.STRUCT, (short)4);
    public Device publishingDevice;
    public ServiceDescription publisher;
    public Property changedProperty;
    public Callback2 dataSource;

    // Default constructor.
    public extendedPropertyUpdated_args() {
    }

    // Constructor initialized with all parameters.
    public extendedPropertyUpdated_args(Device publishingDevice, ServiceDescription publisher, Property changedProperty, Callback2 dataSource) {
      this.publishingDevice = publishingDevice;
      this.publisher = publisher;
      this.changedProperty = changedProperty;
      this.dataSource = dataSource;
    }

    /**
     * Reads fields until STOP, in whatever order they arrive. A known id with a non-STRUCT type,
     * or an unknown id, is skipped, so that member keeps its previous value (null on a fresh
     * instance). A repeated id overwrites the earlier value.
     */
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin();
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) { break; }
        switch (field.id) {
          case 1:
            if (field.type == TType.STRUCT) {
              this.publishingDevice = new Device();
              this.publishingDevice.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              this.publisher = new ServiceDescription();
              this.publisher.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == TType.STRUCT) {
              this.changedProperty = new Property();
              this.changedProperty.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 4:
            if (field.type == TType.STRUCT) {
              this.dataSource = new Callback2();
              this.dataSource.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /**
     * Null members are left out, so the reader sees them as absent. Present fields are written in
     * id order 1 to 4, and a STOP marker closes the struct.
     */
    public void write(TProtocol oprot) throws TException {
      TStruct struct = new TStruct("extendedPropertyUpdated_args");
      oprot.writeStructBegin(struct);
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
      if (this.dataSource != null) {
        oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
        this.dataSource.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Same layout as the single-property struct, except that field 3 is a list of Property structs.
   */
  public static final class extendedPropertiesUpdated_args implements Serializable {
    public static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", TType.STRUCT, (short)1);
    public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", TType.STRUCT, (short)2);
    public static final TField CHANGED_PROPERTIES_FIELD_DESC = new TField("changedProperties", TType.LIST, (short)3);
    public static final TField DATA_SOURCE_FIELD_DESC = new TField("dataSource", TType.STRUCT, (short)4);
    public Device publishingDevice;
    public ServiceDescription publisher;
    public List<Property> changedProperties;
    public Callback2 dataSource;

    // Default constructor.
    public extendedPropertiesUpdated_args() {
    }

    // Constructor initialized with all parameters.
    public extendedPropertiesUpdated_args(Device publishingDevice, ServiceDescription publisher, List<Property> changedProperties, Callback2 dataSource) {
      this.publishingDevice = publishingDevice;
      this.publisher = publisher;
      this.changedProperties = changedProperties;
      this.dataSource = dataSource;
    }

    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin();
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) { break; }
        switch (field.id) {
          case 1:
            if (field.type == TType.STRUCT) {
              this.publishingDevice = new Device();
              this.publishingDevice.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              this.publisher = new ServiceDescription();
              this.publisher.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // A negative count from a corrupt stream is rejected before anything is allocated,
                // and dispatch answers this exception with a PROTOCOL_ERROR reply. A count of 0
                // gives an empty list, not null.
                if (list.size < 0) {
                  throw new TProtocolException(TProtocolException.NEGATIVE_SIZE, "Negative length: " + list.size);
                }
                // A new list replaces any earlier one, so if field 3 repeats, only its last
                // occurrence is kept.
                this.changedProperties = new ArrayList<Property>();
                for (int i = 0; i < list.size; i++)
                {
                  Property element;
                  element = new Property();
                  element.read(iprot);
                  this.changedProperties.add(element);
                }
                iprot.readListEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 4:
            if (field.type == TType.STRUCT) {
              this.dataSource = new Callback2();
              this.dataSource.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
      TStruct struct = new TStruct("extendedPropertiesUpdated_args");
      oprot.writeStructBegin(struct);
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
      if (this.changedProperties != null) {
        oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
        {
          // The header records element type STRUCT and the count from size(), followed by each
          // element. Every element must be non-null, since write is called on each one.
          oprot.writeListBegin(new TList(TType.STRUCT, this.changedProperties.size()));
          for (Property property : this.changedProperties)
          {
            property.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (this.dataSource != null) {
        oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
        this.dataSource.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
