/*
 * Thrift struct for a data session: an int id, a string key, a long byte count, a nested Callback2
 * exporter and an optional MIME type. Each primitive field records its presence in __isset_vector,
 * while an object field counts as set when it is non-null. read and write move the struct through
 * a TProtocol by numeric field id. equals, hashCode and compareTo all walk the fields in id order.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Session implements TBase, Serializable {

  /**
   * Indexes into __isset_vector: slot 0 tracks sessionId and slot 1 tracks totalBytes.
   */
  public static final int SESSION_ID_ISSET_ID = 0;
  public static final int TOTAL_BYTES_ISSET_ID = 1;

  /**
   * Wire descriptors holding name, Thrift type code and field id; the ids 1 to 5 are the values
   * read switches on, and the types match its TType checks.
   */
  public static final TField  SESSION_ID_FIELD       = new TField("sessionId",           (byte)8, (short)(1));
  public static final TField  DATA_KEY_FIELD         = new TField("dataKey",             (byte)11, (short)2);
  public static final TField  TOTAL_BYTES_FIELD      = new TField("totalBytes",          (byte)10, (short)3);
  public static final TField  DATA_EXPORTER_FIELD    = new TField("dataExporter",        (byte)12, (short)4);
  public static final TField  MIME_TYPE_FIELD        = new TField("mimeType",            (byte)11, (short)5);

  /**
   * Presence flags for the two primitive fields, which cannot be null and so need separate
   * tracking.
   */
  public boolean[] __isset_vector = new boolean[2];

  public int    sessionId;

  public String dataKey;

  public long   totalBytes;

  public Callback2 dataExporter;

  public String mimeType;

  public Session() {
  }

  /**
   * Sets both primitive presence flags; mimeType stays null, so a session built here is written
   * without field 5.
   */
  public Session(
    int sessionId,
    String dataKey,
    long totalBytes,
    Callback2 dataExporter)
  {
    this();
    this.sessionId = sessionId;
    this.__isset_vector[0] = true;
    this.dataKey = dataKey;
    this.totalBytes = totalBytes;
    this.__isset_vector[1] = true;
    this.dataExporter = dataExporter;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Session(Session other) {
    // The presence flags are copied first, so an unset primitive stays unset in the copy even
    // though its value is copied too.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.sessionId = other.sessionId;
    if (other.isSetDataKey()) {
      this.dataKey = other.dataKey;
    }
    this.totalBytes = other.totalBytes;
    if (other.isSetDataExporter()) {
      // The exporter becomes a new Callback2 built from the original; the strings are shared,
      // since String is immutable.
      this.dataExporter = new Callback2(other.dataExporter);
    }
    if (other.isSetMimeType()) {
      this.mimeType = other.mimeType;
    }
  }

  public Session deepCopy() {
    return new Session(this);
  }

  /**
   * Returns the struct to the no-arg state: primitives are zeroed with their flags cleared, and
   * object fields are set to null.
   */
  public void clear() {
    setSessionIdIsSet(false);
    this.sessionId = 0;
    this.dataKey = null;
    setTotalBytesIsSet(false);
    this.totalBytes = 0;
    this.dataExporter = null;
    this.mimeType = null;
  }

  public int getSessionId() {
    return this.sessionId;
  }

  public void setSessionId(int sessionId) {
    this.sessionId = sessionId;
    this.__isset_vector[0] = true;
  }

  /**
   * Clears only the flag. The old int stays in the field, and write and equals still use it.
   */
  public void unsetSessionId() {
    this.__isset_vector[0] = false;
  }

  // Returns true if field sessionId is set (has been assigned a value) and false otherwise
  public boolean isSetSessionId() {
    return this.__isset_vector[0];
  }

  public void setSessionIdIsSet(boolean value) {
    this.__isset_vector[0] = value;
  }

  public String getDataKey() {
    return this.dataKey;
  }

  public void setDataKey(String dataKey) {
    this.dataKey = dataKey;
  }

  public void unsetDataKey() {
    this.dataKey = null;
  }

  // Returns true if field dataKey is set (has been assigned a value) and false otherwise
  public boolean isSetDataKey() {
    return this.dataKey != null;
  }

  /**
   * Passing true does nothing here; a string field becomes set only when a non-null value is
   * assigned.
   */
  public void setDataKeyIsSet(boolean value) {
    if (!value) {
      this.dataKey = null;
    }
  }

  public long getTotalBytes() {
    return this.totalBytes;
  }

  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
    this.__isset_vector[1] = true;
  }

  /**
   * Clears only the flag. The long value remains, and write still emits it.
   */
  public void unsetTotalBytes() {
    this.__isset_vector[1] = false;
  }

  // Returns true if field totalBytes is set (has been assigned a value) and false otherwise
  public boolean isSetTotalBytes() {
    return this.__isset_vector[1];
  }

  public void setTotalBytesIsSet(boolean value) {
    this.__isset_vector[1] = value;
  }

  public Callback2 getDataExporter() {
    return this.dataExporter;
  }

  public void setDataExporter(Callback2 dataExporter) {
    this.dataExporter = dataExporter;
  }

  public void unsetDataExporter() {
    this.dataExporter = null;
  }

  // Returns true if field dataExporter is set (has been assigned a value) and false otherwise
  public boolean isSetDataExporter() {
    return this.dataExporter != null;
  }

  public void setDataExporterIsSet(boolean value) {
    if (!value) {
      this.dataExporter = null;
    }
  }

  public String getMimeType() {
    return this.mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void unsetMimeType() {
    this.mimeType = null;
  }

  // Returns true if field mimeType is set (has been assigned a value) and false otherwise
  public boolean isSetMimeType() {
    return this.mimeType != null;
  }

  public void setMimeTypeIsSet(boolean value) {
    if (!value) {
      this.mimeType = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Session)
      return this.equals((Session)that);
    return false;
  }

  /**
   * Compares the fields in id order and returns false at the first difference. sessionId and
   * totalBytes are always compared by value, whatever their flags; an object field must be null on
   * both sides, or non-null on both and equal. Example: two sessions that differ only in mimeType,
   * "video/mp4" against null, fail at the mimeType presence check.
   */
  public boolean equals(Session that) {
    if (that == null)
      return false;

    // Presence is fixed at true for primitives, so this block reduces to a plain value comparison.
    boolean this_present_sessionId = true;
    boolean that_present_sessionId = true;
    if (this_present_sessionId || that_present_sessionId) {
      if (!(this_present_sessionId && that_present_sessionId))
        return false;
      if (this.sessionId != that.sessionId)
        return false;
    }

    boolean this_present_dataKey = true && this.isSetDataKey();
    boolean that_present_dataKey = true && that.isSetDataKey();
    // If exactly one side has a dataKey the sessions differ; if neither has one, the field is
    // skipped.
    if (this_present_dataKey || that_present_dataKey) {
      if (!(this_present_dataKey && that_present_dataKey))
        return false;
      if (!this.dataKey.equals(that.dataKey))
        return false;
    }

    boolean this_present_totalBytes = true;
    boolean that_present_totalBytes = true;
    if (this_present_totalBytes || that_present_totalBytes) {
      if (!(this_present_totalBytes && that_present_totalBytes))
        return false;
      if (this.totalBytes != that.totalBytes)
        return false;
    }

    boolean this_present_dataExporter = true && this.isSetDataExporter();
    boolean that_present_dataExporter = true && that.isSetDataExporter();
    if (this_present_dataExporter || that_present_dataExporter) {
      if (!(this_present_dataExporter && that_present_dataExporter))
        return false;
      if (!this.dataExporter.equals(that.dataExporter))
        return false;
    }

    boolean this_present_mimeType = true && this.isSetMimeType();
    boolean that_present_mimeType = true && that.isSetMimeType();
    if (this_present_mimeType || that_present_mimeType) {
      if (!(this_present_mimeType && that_present_mimeType))
        return false;
      if (!this.mimeType.equals(that.mimeType))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each object field adds a presence boolean before its value, so a null field
    // and a set field hash differently, and both primitives are always hashed.
    HashCodeBuilder builder = new HashCodeBuilder();

    // sessionId is treated as always present, the same as in equals.
    builder.append(true);
    builder.append(sessionId);

    boolean present_dataKey = true && (isSetDataKey());
    builder.append(present_dataKey);
    if (present_dataKey)
      builder.append(dataKey);

    boolean present_totalBytes = true;
    builder.append(present_totalBytes);
    if (present_totalBytes)
      builder.append(totalBytes);

    boolean present_dataExporter = true && (isSetDataExporter());
    builder.append(present_dataExporter);
    if (present_dataExporter)
      builder.append(dataExporter);

    boolean present_mimeType = true && (isSetMimeType());
    builder.append(present_mimeType);
    if (present_mimeType)
      builder.append(mimeType);

    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // An object of another class is ordered by class name instead of by fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Session typedOther = (Session)other;

    // Each field compares presence first, with unset ordering before set, and compares values only
    // when both sides are set. Example: if the sessionIds match, a session with no dataKey sorts
    // before one whose dataKey is "x".
    lastComparison = TBaseHelper.compareTo(isSetSessionId(), typedOther.isSetSessionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when this side is set; the presence check above already showed that
    // the other side is set too.
    if (isSetSessionId()) {
      lastComparison = TBaseHelper.compareTo(this.sessionId, typedOther.sessionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetDataKey(), typedOther.isSetDataKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataKey()) {
      lastComparison = TBaseHelper.compareTo(this.dataKey, typedOther.dataKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetTotalBytes(), typedOther.isSetTotalBytes());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTotalBytes()) {
      lastComparison = TBaseHelper.compareTo(this.totalBytes, typedOther.totalBytes);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetDataExporter(), typedOther.isSetDataExporter());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataExporter()) {
      // The nested struct provides its own ordering through Callback2.compareTo.
      lastComparison = this.dataExporter.compareTo(typedOther.dataExporter);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetMimeType(), typedOther.isSetMimeType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMimeType()) {
      lastComparison = TBaseHelper.compareTo(this.mimeType, typedOther.mimeType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Reads fields in the order they arrive until the STOP marker. Nothing is cleared first, so
    // any field missing from the stream keeps its current value.
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      // Unknown ids, and known ids with an unexpected type, are skipped, so data that comes from a
      // different schema still parses instead of failing.
      switch (field.id)
      {
        case 1: // SESSION_ID
          if (field.type == TType.I32) {
            this.sessionId = iprot.readI32();
            // Setting the flag is what marks this primitive as received; strings and structs count
            // as set just by becoming non-null.
            this.__isset_vector[0] = true;
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // DATA_KEY
          if (field.type == TType.STRING) {
            this.dataKey = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // TOTAL_BYTES
          if (field.type == TType.I64) {
            this.totalBytes = iprot.readI64();
            this.__isset_vector[1] = true;
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // DATA_EXPORTER
          if (field.type == TType.STRUCT) {
            // A fresh Callback2 is created and reads its own nested fields from the same protocol.
            this.dataExporter = new Callback2();
            this.dataExporter.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // MIME_TYPE
          if (field.type == TType.STRING) {
            this.mimeType = iprot.readString();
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

    // validate runs after parsing, but its body is empty, so no field is required.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Validation runs before any bytes are written.
    validate();

    oprot.writeStructBegin(new TStruct("Session"));
    // sessionId and totalBytes are written every time, even when their flags are unset, while each
    // object field is written only when it is non-null.
    oprot.writeFieldBegin(SESSION_ID_FIELD);
    oprot.writeI32(this.sessionId);
    oprot.writeFieldEnd();
    if (this.dataKey != null) {
      oprot.writeFieldBegin(DATA_KEY_FIELD);
      oprot.writeString(this.dataKey);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(TOTAL_BYTES_FIELD);
    oprot.writeI64(this.totalBytes);
    oprot.writeFieldEnd();
    if (this.dataExporter != null) {
      oprot.writeFieldBegin(DATA_EXPORTER_FIELD);
      this.dataExporter.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.mimeType != null) {
      if (isSetMimeType()) {
        oprot.writeFieldBegin(MIME_TYPE_FIELD);
        oprot.writeString(this.mimeType);
        oprot.writeFieldEnd();
      }
    }
    // The STOP field ends the struct, which is what ends the loop in read.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Writes null object fields as "null" and leaves mimeType out when it is unset, giving for
    // example "Session(sessionId:1, dataKey:k, totalBytes:10, dataExporter:null)".
    StringBuffer sb = new StringBuffer("Session(");
    boolean first = true;

    sb.append("sessionId:");
    sb.append(this.sessionId);
    first = false;
    if (!first) sb.append(", ");
    sb.append("dataKey:");
    if (this.dataKey == null) {
      sb.append("null");
    } else {
      sb.append(this.dataKey);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("totalBytes:");
    sb.append(this.totalBytes);
    first = false;
    if (!first) sb.append(", ");
    sb.append("dataExporter:");
    if (this.dataExporter == null) {
      sb.append("null");
    } else {
      sb.append(this.dataExporter);
    }
    first = false;
    if (isSetMimeType()) {
      if (!first) sb.append(", ");
      sb.append("mimeType:");
      if (this.mimeType == null) {
        sb.append("null");
      } else {
        sb.append(this.mimeType);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Contains no checks, so read and write accept any mix of set and unset fields.
   */
  public void validate() throws TException {
  }

}
