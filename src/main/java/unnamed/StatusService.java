/*
 * Defines a one-way Thrift RPC that reports a device's status change, carrying a device id string,
 * a DeviceStatus struct and a 64-bit position. The Client writes the call and returns after
 * flushing. The Processor reads it, decodes onStatusChanged_args and hands the values to an Iface
 * handler, and no reply is sent for a successful call. onStatusChanged_args.a decodes and b
 * encodes, using field ids 1 to 3 on both sides.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class StatusService {

  public interface Iface {

    public void onStatusChanged(String deviceUuid, DeviceStatus status, long position) throws TException;

  }

  /**
   * Each call carries a fresh, pre-incremented seqid; no reply is read, so the number is only
   * written to the wire.
   */
  public static class Client implements TServiceClient, Iface {

    public static class Factory implements TServiceClientFactory<Client> {
      public Factory() {}
      
      public Client getClient(TProtocol prot) {
        // With a single protocol, the same object serves for both directions.
        return new Client(prot, prot);
      }

      public Client getClient(TProtocol iprot, TProtocol oprot) {
        return new Client(iprot, oprot);
      }
    }
    
    public Client(TProtocol iprot, TProtocol oprot) {
      inputProtocol = iprot;
      outputProtocol = oprot;
    }

    public TProtocol inputProtocol;
    public TProtocol outputProtocol;
    public int seqid;

    @Override public TProtocol getInputProtocol() {
      return inputProtocol;
    }

    @Override public TProtocol getOutputProtocol() {
      return outputProtocol;
    }

    /**
     * Returns once the bytes are flushed; a failure in the far side's handler never reaches this
     * caller.
     */
    @Override public void onStatusChanged(String deviceUuid, DeviceStatus status, long position) throws TException {
      outputProtocol.writeMessageBegin(new TMessage("onStatusChanged", TMessageType.CALL, ++seqid));
      onStatusChanged_args args = new onStatusChanged_args(deviceUuid, status, position);
      args.b(outputProtocol);
      outputProtocol.writeMessageEnd();
      outputProtocol.getTransport().flush();
    }
  }

  public static class Processor<I extends Iface> implements TProcessor {

    public Iface handler;

    /**
     * @param handler the target service implementation of the application
     */
    public Processor(Iface handler) {this.handler = handler;}

    /**
     * Always reads the message header itself, so a caller must not consume it beforehand.
     */
    @Override
    public boolean process(TProtocol inProt, TProtocol outProt) throws TException {
      TMessage msg = inProt.readMessageBegin();
      int seqid = msg.seqid;
      try {
        if (msg.name.equals("onStatusChanged")) {
          onStatusChanged_args args = new onStatusChanged_args();
          args.a(inProt);
          inProt.readMessageEnd();
          // No reply is written after the handler returns.
          handler.onStatusChanged(args.deviceUuid, args.status, args.position);
          return true;
        } else {
          // For an unknown name, the argument struct is skipped and an UNKNOWN_METHOD exception is
          // sent back with the request's seqid.
          TProtocolUtil.skip(inProt, TType.STRUCT);
          inProt.readMessageEnd();
          TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
          outProt.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
          x.write(outProt);
          outProt.writeMessageEnd();
          outProt.getTransport().flush();
          return true;
        }
      } catch (TProtocolException e) {
        inProt.readMessageEnd();
        TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
        outProt.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
        x.write(outProt);
        outProt.writeMessageEnd();
        outProt.getTransport().flush();
        return false;
      }
    }

  }

  /**
   * position is a primitive long, so __isset[0] (POSITION_ISSET_ID) records whether it was given;
   * the full constructor sets the flag, and a sets it only when field 3 arrives as I64.
   */
  public static final class onStatusChanged_args implements Serializable {
    public static final int POSITION_ISSET_ID = 0;
    public String deviceUuid;
    public DeviceStatus status;
    public long position;
    public static final TField DEVICE_UUID_FIELD = new TField("deviceUuid", TType.STRING, (short)1);
    public static final TField STATUS_FIELD = new TField("status", TType.STRUCT, (short)2);
    public static final TField POSITION_FIELD = new TField("position", TType.I64, (short)3);
    public boolean[] __isset = new boolean[1];
    public onStatusChanged_args() {
    }
    public onStatusChanged_args(String deviceUuid, DeviceStatus status, long position) {
      this.deviceUuid = deviceUuid;
      this.status = status;
      this.position = position;
      __isset[0] = true;
    }
    /**
     * Unknown ids and mismatched types are skipped; absent string and struct fields stay null and
     * an absent position stays 0.
     */
    public void a(TProtocol iprot) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == TType.STRING) {
              deviceUuid = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              // DeviceStatus decodes itself through its own read method into a new instance.
              status = new DeviceStatus();
              status.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == TType.I64) {
              position = iprot.readI64();
              __isset[0] = true;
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

    public void b(TProtocol oprot) throws TException {
      TStruct struct = new TStruct("onStatusChanged_args");
      oprot.writeStructBegin(struct);
      // Null string and struct fields are left out of the message.
      if (deviceUuid !=  null) {
        oprot.writeFieldBegin(DEVICE_UUID_FIELD);
        oprot.writeString(deviceUuid);
        oprot.writeFieldEnd();
      }
      if (status !=  null) {
        oprot.writeFieldBegin(STATUS_FIELD);
        status.write(oprot);
        oprot.writeFieldEnd();
      }
      // position is written every time regardless of __isset, so 0 is sent when it was never set.
      oprot.writeFieldBegin(POSITION_FIELD);
      oprot.writeI64(position);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
