/*
 * Holds a Thrift struct with an optional result code and an expiration time in milliseconds, and
 * moves it over a TProtocol. The result code counts as set when it is non-null. The expiration
 * time has its own flag in __isset_vector, raised by the value constructor, the setter and read,
 * and cleared by clear and unset. equals, hashCode and write treat the expiration time as always
 * present, while compareTo checks its flag first. read and write both call validate, whose body is
 * empty.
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

public class ActivityRegistrarSubscription implements TBase, Serializable {
  /**
   * Field id 1 with type code 8, the Thrift I32 type that read matches against TType.I32.
   */
  public static final TField RETURN_CODE_FIELD = new TField("returnCode", (byte) 8, (short) 1);
  /**
   * Field id 2 with type code 10, the Thrift I64 type.
   */
  public static final TField EXPIRATION_FIELD = new TField("expirationTimeInMillis", (byte) 10, (short) 2);

  /**
   * Values for <tt>returnCode</tt> are enumerated in {@link DeviceResultCode}.
   */
  public DeviceResultCode returnCode;

  /**
   * The time in milliseconds at which this subscription expires.
   */
  public long expirationTimeInMillis;

  // isset id assignments
  public static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;
  /**
   * Holds one flag per primitive field. Slot 0 (__EXPIRATIONTIMEINMILLIS_ISSET_ID) records whether
   * expirationTimeInMillis has been assigned, since a long cannot be null.
   */
  public boolean[] __isset_vector = new boolean[1];

  public ActivityRegistrarSubscription() {
  }

  public ActivityRegistrarSubscription(
      DeviceResultCode returnCode,
      long expirationTimeInMillis) {
    this();
    this.returnCode = returnCode;
    this.expirationTimeInMillis = expirationTimeInMillis;
    // Marks the expiration as set even when the value passed is 0.
    setExpirationTimeInMillisIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ActivityRegistrarSubscription(ActivityRegistrarSubscription other) {
    // The set flags are copied first, so the copy reports the same set state as the source.
    // returnCode is shared as the same object reference.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    if (other.isSetReturnCode()) {
      this.returnCode = other.returnCode;
    }
    this.expirationTimeInMillis = other.expirationTimeInMillis;
  }

  public ActivityRegistrarSubscription deepCopy() {
    return new ActivityRegistrarSubscription(this);
  }

  public void clear() {
    this.returnCode = null;
    // Clears the flag as well as zeroing the value, so isSetExpirationTimeInMillis reports false
    // afterwards.
    setExpirationTimeInMillisIsSet(false);
    this.expirationTimeInMillis = 0;
  }

  /**
   * Values for <tt>returnCode</tt> are enumerated in {@link DeviceResultCode}.
   */
  public DeviceResultCode getReturnCode() {
    return this.returnCode;
  }

  /**
   * Values for <tt>returnCode</tt> are enumerated in {@link DeviceResultCode}.
   */
  public void setReturnCode(DeviceResultCode returnCode) {
    this.returnCode = returnCode;
  }

  public void unsetReturnCode() {
    this.returnCode = null;
  }

  /** Returns true if field returnCode is set (has been assigned a value) and false otherwise */
  public boolean isSetReturnCode() {
    return this.returnCode != null;
  }

  /**
   * Passing true has no effect. A return code only becomes set when a non-null value is assigned.
   */
  public void setReturnCodeIsSet(boolean value) {
    if (!value) {
      this.returnCode = null;
    }
  }

  /**
   * The time in milliseconds at which this subscription expires.
   */
  public long getExpirationTimeInMillis() {
    return this.expirationTimeInMillis;
  }

  /**
   * The time in milliseconds at which this subscription expires.
   */
  public void setExpirationTimeInMillis(long expirationTimeInMillis) {
    this.expirationTimeInMillis = expirationTimeInMillis;
    setExpirationTimeInMillisIsSet(true);
  }

  public void unsetExpirationTimeInMillis() {
    // Only the flag is cleared. The stored value stays as it was, and write still sends it.
    __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID] = false;
  }

  /** Returns true if field expirationTimeInMillis is set (has been assigned a value) and false otherwise */
  public boolean isSetExpirationTimeInMillis() {
    return __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID];
  }

  public void setExpirationTimeInMillisIsSet(boolean value) {
    __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID] = value;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ActivityRegistrarSubscription)
      return this.isEqualTo((ActivityRegistrarSubscription)that);
    return false;
  }

  /**
   * Checks if is equal to.
   *
   * @param that the other subscription
   * @return true, if is equal to
   */
  public boolean isEqualTo(ActivityRegistrarSubscription that) {
    if (that == null)
      return false;

    // Two structs match on returnCode when both lack it, or when both have it and the values are
    // equal.
    boolean this_present_returnCode = true && this.isSetReturnCode();
    boolean that_present_returnCode = true && that.isSetReturnCode();
    if (this_present_returnCode || that_present_returnCode) {
      if (!(this_present_returnCode && that_present_returnCode))
        return false;
      if (!this.returnCode.equals(that.returnCode))
        return false;
    }

    // The expiration time counts as always present here, so two structs with the same value but
    // different set flags still compare equal.
    boolean this_present_expirationTimeInMillis = true;
    boolean that_present_expirationTimeInMillis = true;
    if (this_present_expirationTimeInMillis || that_present_expirationTimeInMillis) {
      if (!(this_present_expirationTimeInMillis && that_present_expirationTimeInMillis))
        return false;
      if (this.expirationTimeInMillis != that.expirationTimeInMillis)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
	  HashCodeBuilder builder = new HashCodeBuilder();

    // Each presence flag is appended before its value, so a missing returnCode hashes differently
    // from a present one. A present code is hashed through getValue.
    boolean present_returnCode = true && (isSetReturnCode());
    builder.append(present_returnCode);
    if (present_returnCode)
      builder.append(returnCode.getValue());

    boolean present_expirationTimeInMillis = true;
    builder.append(present_expirationTimeInMillis);
    if (present_expirationTimeInMillis)
      builder.append(expirationTimeInMillis);

    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object otherObject) {
    // Objects of different classes are ordered by class name. This dereferences otherObject, so
    // null input throws.
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    ActivityRegistrarSubscription other = (ActivityRegistrarSubscription)otherObject;
    int lastComparison = 0;

    // For each field, an unset value orders before a set one, because TBaseHelper ranks false
    // below true. Values are compared only when both sides are set. For example, a struct whose
    // returnCode is null sorts before one with any returnCode.
    lastComparison = TBaseHelper.compareTo(isSetReturnCode(), other.isSetReturnCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetReturnCode()) {
      lastComparison = TBaseHelper.compareTo(this.returnCode, other.returnCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // The expiration set flag is compared first here, in the same way as for returnCode.
    lastComparison = TBaseHelper.compareTo(__isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID], other.__isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.expirationTimeInMillis, other.expirationTimeInMillis);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    // Reads fields until a STOP marker, accepting them in any order. Any id other than 1 or 2 is
    // skipped, so its bytes are consumed rather than misread.
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 1:
          // When the id matches but the wire type differs, the field is skipped and the current
          // value is left untouched.
          if (field.type == TType.I32) {
            // The wire integer is mapped back to a code through DeviceResultCode.fromValue.
            this.returnCode = DeviceResultCode.fromValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == TType.I64) {
            this.expirationTimeInMillis = iprot.readI64();
            // The flag is raised only when field 2 actually arrives. If the field is absent, the
            // flag keeps its earlier state.
            setExpirationTimeInMillisIsSet(true);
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

    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(new TStruct("ActivityRegistrarSubscription"));
    // returnCode is written only when non-null, so a reader then sees field 1 absent. The
    // expiration field is always written, even when its flag is clear.
    if (this.returnCode != null) {
      oprot.writeFieldBegin(RETURN_CODE_FIELD);
      oprot.writeI32(this.returnCode.getValue());
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(EXPIRATION_FIELD);
    oprot.writeI64(this.expirationTimeInMillis);
    oprot.writeFieldEnd();
    // The STOP marker ends the field list that read loops over.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // A missing returnCode prints as null, and the expiration time always prints.
    StringBuffer sb = new StringBuffer("ActivityRegistrarSubscription(");

    sb.append("returnCode:");
    if (this.returnCode == null) {
      sb.append("null");
    } else {
      sb.append(this.returnCode);
    }
    sb.append(", ");
    sb.append("expirationTimeInMillis:");
    sb.append(this.expirationTimeInMillis);
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
