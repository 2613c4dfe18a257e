/*
 * Defines a Thrift RPC service with three calls, each carrying a string-to-string filter map and a
 * Callback2 struct. The Client encodes calls onto an output protocol, and the Processor decodes
 * them and invokes an Iface handler. The three *_args classes and refresh_result do the
 * field-by-field struct encoding, with a as the read method and b as the write method; both sides
 * must agree on the field ids and types. addServiceFilter and removeServiceFilter are sent without
 * waiting for any reply, while refresh is a round trip whose boolean comes back in refresh_result.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class FilterService {

  /**
   * These are the calls the Client sends and a Processor handler implements; refresh alone returns
   * a value, so it is the only call that produces a reply message.
   */
  public interface Iface {

    public void addServiceFilter(Map<String, String> filter, Callback2 callback) throws TException;

    public void removeServiceFilter(Map<String, String> filter, Callback2 callback) throws TException;

    public boolean refresh(Map<String, String> filter, Callback2 callback) throws TException;

  }

  /**
   * Holds the two protocols and a running sequence number; each call writes a CALL message with
   * the next seqid and flushes the output transport before it returns.
   */
  public static class Client implements TServiceClient, Iface {

    public static class Factory implements TServiceClientFactory<Client> {
      public Factory() {}
      
      public Client getClient(TProtocol prot) {
        // With a single protocol, the same object both writes calls and reads replies.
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
    /**
     * Starts at 0 and is pre-incremented per call, so the first call goes out with seqid 1;
     * refresh compares its reply against this field, so no other call may be made between sending
     * refresh and reading its reply.
     */
    public int seqid;

    @Override public TProtocol getInputProtocol() {
      return inputProtocol;
    }

    @Override public TProtocol getOutputProtocol() {
      return outputProtocol;
    }

    /**
     * Nothing is read back, so a failure in the remote handler is not reported here; only write or
     * flush errors surface as TException.
     */
    @Override public void addServiceFilter(Map<String, String> filter, Callback2 callback) throws TException {
      outputProtocol.writeMessageBegin(new TMessage("addServiceFilter", TMessageType.CALL, ++seqid));
      addServiceFilter_args args = new addServiceFilter_args(filter, callback);
      // Null filter or callback values are simply left out of the encoded struct.
      args.b(outputProtocol);
      outputProtocol.writeMessageEnd();
      outputProtocol.getTransport().flush();
    }
    @Override public void removeServiceFilter(Map<String, String> filter, Callback2 callback) throws TException {
      outputProtocol.writeMessageBegin(new TMessage("removeServiceFilter", TMessageType.CALL, ++seqid));
      removeServiceFilter_args args = new removeServiceFilter_args(filter, callback);
      args.b(outputProtocol);
      outputProtocol.writeMessageEnd();
      outputProtocol.getTransport().flush();
    }
    @Override public boolean refresh(Map<String, String> filter, Callback2 callback) throws TException {
      outputProtocol.writeMessageBegin(new TMessage("refresh", TMessageType.CALL, ++seqid));
      refresh_args args = new refresh_args(filter, callback);
      args.b(outputProtocol);
      outputProtocol.writeMessageEnd();
      outputProtocol.getTransport().flush();

      // The reply is read only after the flush, so the whole request is on the wire before this
      // blocks waiting for the response.
      TMessage msg = inputProtocol.readMessageBegin();
      // An EXCEPTION reply, such as the Processor's UNKNOWN_METHOD or PROTOCOL_ERROR, is decoded
      // and rethrown after the message end is consumed.
      if (msg.type == TMessageType.EXCEPTION) {
        TApplicationException x = TApplicationException.read(inputProtocol);
        inputProtocol.readMessageEnd();
        throw x;
      }
      // A reply whose seqid differs from the last one sent is rejected without reading its body;
      // if seqid 3 was sent and a reply for 2 arrives, BAD_SEQUENCE_ID is thrown.
      if (msg.seqid != seqid) {
        throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "refresh failed: out of sequence response");
      }
      refresh_result result = new refresh_result();
      result.a(inputProtocol);
      inputProtocol.readMessageEnd();
      // The isset flag, not success itself, decides whether a result arrived, since a missing bool
      // field would otherwise read as false.
      if (refresh_result.getIsSetArray(result)[0]) {
        return result.success;
      }
      // Reached when the reply struct had no field 0 of type BOOL.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "refresh failed: unknown result");
    }
  }

  /**
   * Server-side dispatcher: reads one message, decodes its arguments, calls handler, and writes a
   * reply only for refresh or for errors.
   */
  public static class Processor<I extends Iface> implements TProcessor {

    public Iface handler;

    /**
     * @param handler the target service implementation of the application
     */
    public Processor(Iface handler) {this.handler = handler;}

    @Override
    public boolean process(TProtocol inProt, TProtocol outProt) throws TException {
      // Passing null makes processMessage read the header from inProt itself.
      return processMessage(inProt, outProt, null);
    }

    // Reads the message header itself when none is given
    public boolean processMessage(TProtocol inProt, TProtocol outProt, TMessage msg)
            throws TException {

      // A caller that has already consumed the header must pass it in, since reading it again
      // would consume bytes of the message body instead.
      if (msg == null) msg = inProt.readMessageBegin();
      int seqid = msg.seqid;
      try {
        // Dispatch is by exact, case-sensitive method name; each branch reads the args struct and
        // the message end before calling handler.
        if (msg.name.equals("addServiceFilter")) {
          addServiceFilter_args args = new addServiceFilter_args();
          args.a(inProt);
          inProt.readMessageEnd();
          // No reply is written for this call, matching the Client, which never reads one.
          handler.addServiceFilter(args.filter, args.callback);
          return true;
        } else if (msg.name.equals("removeServiceFilter")) {
          removeServiceFilter_args args = new removeServiceFilter_args();
          args.a(inProt);
          inProt.readMessageEnd();
          handler.removeServiceFilter(args.filter, args.callback);
          return true;
        } else if (msg.name.equals("refresh")) {
          refresh_args args = new refresh_args();
          args.a(inProt);
          inProt.readMessageEnd();
          refresh_result result = new refresh_result();
          result.success = handler.refresh(args.filter, args.callback);
          // getIsSetArray returns the object's own array, so this write marks success as set and
          // makes b emit field 0; without it the Client would throw MISSING_RESULT.
          refresh_result.getIsSetArray(result)[0] = true;
          // The reply echoes the request's seqid so the Client's sequence check passes.
          outProt.writeMessageBegin(new TMessage("refresh", TMessageType.REPLY, seqid));
          result.b(outProt);
          outProt.writeMessageEnd();
          outProt.getTransport().flush();
          return true;
        } else {
          // The unknown call's argument struct is skipped so the input ends at the message
          // boundary, then an UNKNOWN_METHOD exception is written back; this path still returns
          // true.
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
        // This is the only path in processMessage that returns false.
        return false;
      }
    }

  }

  /**
   * Argument struct of addServiceFilter: field 1 is the filter map and field 2 the Callback2;
   * refresh_args and removeServiceFilter_args use the same layout and code, differing only in the
   * struct name b writes.
   */
  public static final class addServiceFilter_args implements Serializable {
    public Map<String, String> filter;
    public Callback2 callback;
    public static final TField FILTER_FIELD = new TField("filter", TType.MAP, (short)1);
    public static final TField CALLBACK_FIELD = new TField("callback", TType.STRUCT, (short)2);
    public addServiceFilter_args() {
    }
    public addServiceFilter_args(Map<String, String> filter, Callback2 callback) {
      this.filter = filter;
      this.callback = callback;
    }
    /**
     * Reads fields until STOP; a field with an unknown id or an unexpected type is skipped, so
     * absent fields keep their previous value, null on a fresh instance.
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
            if (field.type == TType.MAP) {
              TMap map = iprot.readMapBegin();
              // Capacity is twice the announced entry count, e.g. 4 for 2 entries; a repeated key
              // keeps only the last value read.
              filter = new HashMap<String, String>(2*map.size);
              for (int i = 0; i < map.size; ++i) {
                String key;
                String value;
                key = iprot.readString();
                value = iprot.readString();
                filter.put(key, value);
              }
              iprot.readMapEnd();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              // Callback2 decodes itself through its own read method into a new instance.
              callback = new Callback2();
              callback.read(iprot);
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
     * Writes only non-null fields, each map entry as key then value in the map's iteration order,
     * and always ends with the field STOP that a needs to leave its loop.
     */
    public void b(TProtocol oprot) throws TException {
      TStruct struct = new TStruct("addServiceFilter_args");
      oprot.writeStructBegin(struct);
      if (filter !=  null) {
        oprot.writeFieldBegin(FILTER_FIELD);
        // The header announces the entry count up front, so filter must not change size while it
        // is being written.
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, filter.size()));
        for (Map.Entry<String, String> entry : filter.entrySet()) {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      if (callback !=  null) {
        oprot.writeFieldBegin(CALLBACK_FIELD);
        callback.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply struct of refresh holding the bool in field 0; since a boolean cannot be null,
   * __isset[0] (SUCCESS_ISSET_ID) records whether a value was set or received.
   */
  public static final class refresh_result implements Serializable {
    public static final int SUCCESS_ISSET_ID = 0;
    public boolean success;
    public static final TField SUCCESS_FIELD = new TField("success", TType.BOOL, (short)0);
    public boolean[] __isset = new boolean[1];
    /**
     * Returns the live array rather than a copy, so callers can both test and set the flag through
     * it.
     */
    public static boolean[] getIsSetArray(refresh_result obj) {
      return obj.__isset;
    }
    public refresh_result() {
    }
    /**
     * This constructor marks success as set, so b will write it.
     */
    public refresh_result(boolean success) {
      this.success = success;
      __isset[0] = true;
    }

    /**
     * A field 0 of any type other than BOOL is skipped and leaves the flag unset.
     */
    public void a(TProtocol iprot) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case 0:
            if (field.type == TType.BOOL) {
              success = iprot.readBool();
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
      TStruct struct = new TStruct("refresh_result");
      oprot.writeStructBegin(struct);

      // When the flag is false the struct is written with no fields, which the Client reports as
      // MISSING_RESULT.
      if (__isset[0]) {
        oprot.writeFieldBegin(SUCCESS_FIELD);
        oprot.writeBool(success);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Argument struct of refresh; same field ids, types and skipping rules as addServiceFilter_args.
   */
  public static final class refresh_args implements Serializable {
    public Map<String, String> filter;
    public Callback2 callback;
    public static final TField FILTER_FIELD = new TField("filter", TType.MAP, (short)1);
    public static final TField CALLBACK_FIELD = new TField("callback", TType.STRUCT, (short)2);
    public refresh_args() {
    }
    public refresh_args(Map<String, String> filter, Callback2 callback) {
      this.filter = filter;
      this.callback = callback;
    }
    public void a(TProtocol iprot) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == TType.MAP) {
              TMap map = iprot.readMapBegin();
              filter = new HashMap<String, String>(2*map.size);
              for (int i = 0; i < map.size; ++i) {
                String key;
                String value;
                key = iprot.readString();
                value = iprot.readString();
                filter.put(key, value);
              }
              iprot.readMapEnd();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              callback = new Callback2();
              callback.read(iprot);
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
      TStruct struct = new TStruct("refresh_args");
      oprot.writeStructBegin(struct);
      if (filter !=  null) {
        oprot.writeFieldBegin(FILTER_FIELD);
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, filter.size()));
        for (Map.Entry<String, String> entry : filter.entrySet()) {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      if (callback !=  null) {
        oprot.writeFieldBegin(CALLBACK_FIELD);
        callback.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Argument struct of removeServiceFilter; same encoding and skipping rules as
   * addServiceFilter_args.
   */
  public static final class removeServiceFilter_args implements Serializable {
    public Map<String, String> filter;
    public Callback2 callback;
    public static final TField FILTER_FIELD = new TField("filter", TType.MAP, (short)1);
    public static final TField CALLBACK_FIELD = new TField("callback", TType.STRUCT, (short)2);
    public removeServiceFilter_args() {
    }
    public removeServiceFilter_args(Map<String, String> filter, Callback2 callback) {
      this.filter = filter;
      this.callback = callback;
    }
    public void a(TProtocol iprot) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == TType.MAP) {
              TMap map = iprot.readMapBegin();
              filter = new HashMap<String, String>(2*map.size);
              for (int i = 0; i < map.size; ++i) {
                String key;
                String value;
                key = iprot.readString();
                value = iprot.readString();
                filter.put(key, value);
              }
              iprot.readMapEnd();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == TType.STRUCT) {
              callback = new Callback2();
              callback.read(iprot);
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
      TStruct struct = new TStruct("removeServiceFilter_args");
      oprot.writeStructBegin(struct);
      if (filter !=  null) {
        oprot.writeFieldBegin(FILTER_FIELD);
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, filter.size()));
        for (Map.Entry<String, String> entry : filter.entrySet()) {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      if (callback !=  null) {
        oprot.writeFieldBegin(CALLBACK_FIELD);
        callback.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
