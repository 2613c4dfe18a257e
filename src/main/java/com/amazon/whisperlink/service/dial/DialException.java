package com.amazon.whisperlink.service.dial;

import java.io.Serializable;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import unnamed.DialErrorCode;

/**
 * Thrift struct with two optional fields: error (id 1, i32) and message (id 2, string). A null
 * field counts as unset and is neither written nor compared.
 */
public class DialException extends Exception implements TBase, Serializable {
    public static final TField ERROR_FIELD_DESC = new TField("error", (byte) 8, (short) 1);
    public static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 2);
    public DialErrorCode error;
    /**
     * This shadows Throwable's message. The constructors never pass it to super, so getMessage is
     * overridden to return this field instead.
     */
    public String message;

    public DialException() {
    }

    public DialException(DialErrorCode error, String message) {
        this();
        this.error = error;
        this.message = message;
    }

    /**
     * Copies field references only; unset fields stay null.
     */
    public DialException(DialException other) {
        if (other.isSetError()) {
            this.error = other.error;
        }
        if (other.isSetMessage()) {
            this.message = other.message;
        }
    }

    public DialException deepCopy() {
        return new DialException(this);
    }

    public void clear() {
        this.error = null;
        this.message = null;
    }

    public DialErrorCode getError() {
        return this.error;
    }

    public void setError(DialErrorCode error) {
        this.error = error;
    }

    public void unsetError() {
        this.error = null;
    }

    public boolean isSetError() {
        return this.error != null;
    }

    /**
     * Passing true does nothing; a field becomes set only when a value is assigned.
     */
    public void setErrorIsSet(boolean value) {
        if (!value) {
            this.error = null;
        }
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void unsetMessage() {
        this.message = null;
    }

    public boolean isSetMessage() {
        return this.message != null;
    }

    public void setMessageIsSet(boolean value) {
        if (!value) {
            this.message = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof DialException) {
            return isEqualTo((DialException) that);
        }
        return false;
    }

    /**
     * Two unset fields compare equal; one set and one unset do not.
     */
    public boolean isEqualTo(DialException that) {
        if (that == null) {
            return false;
        }
        boolean this_present_error;
        if (this.error != null) {
            this_present_error = true;
        } else {
            this_present_error = false;
        }
        boolean that_present_error;
        if (that.error != null) {
            that_present_error = true;
        } else {
            that_present_error = false;
        }
        if (this_present_error || that_present_error) {
            if (!(this_present_error && that_present_error)) {
                return false;
            }
            if (!this.error.equals(that.error)) {
                return false;
            }
        }
        boolean this_present_message;
        if (this.message != null) {
            this_present_message = true;
        } else {
            this_present_message = false;
        }
        boolean that_present_message;
        if (that.message != null) {
            that_present_message = true;
        } else {
            that_present_message = false;
        }
        if (this_present_message || that_present_message) {
            if (!(this_present_message && that_present_message)) {
                return false;
            }
            if (!this.message.equals(that.message)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_error = this.error != null;
        builder.append(present_error);
        if (present_error) {
            // The enum's wire value is hashed, not the enum object, so equal errors always give
            // the same hash regardless of identity hashing.
            builder.append(this.error.getValue());
        }
        boolean present_message = this.message != null;
        builder.append(present_message);
        if (present_message) {
            builder.append(this.message);
        }
        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            DialException typedOther = (DialException) other;
            int lastComparison = TBaseHelper.compareTo(this.error != null, typedOther.error != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.error != null) {
                lastComparison = TBaseHelper.compareTo(this.error, typedOther.error);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.message != null, typedOther.message != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.message != null) {
                lastComparison = TBaseHelper.compareTo(this.message, typedOther.message);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is Thrift's STOP marker, which ends the struct.
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            // Unknown field ids and fields of an unexpected type are skipped, so input written
            // against a different schema still reads.
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // Type 8 is i32; the number is mapped back to a DialErrorCode.
                        this.error = DialErrorCode.findByValue(iprot.readI32());
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.message = iprot.readString();
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // validate is empty, so neither read nor write rejects a struct with missing fields.
        validate();
        oprot.writeStructBegin(new TStruct("DialException"));
        if (this.error != null) {
            oprot.writeFieldBegin(ERROR_FIELD_DESC);
            oprot.writeI32(this.error.getValue());
            oprot.writeFieldEnd();
        }
        if (this.message != null) {
            oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
            oprot.writeString(this.message);
            oprot.writeFieldEnd();
        }
        // The stop marker is written even when both fields are unset, which yields an empty
        // struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("DialException(");
        sb.append("error:");
        if (this.error == null) {
            sb.append("null");
        } else {
            sb.append(this.error);
        }
        sb.append(", ");
        sb.append("message:");
        if (this.message == null) {
            sb.append("null");
        } else {
            sb.append(this.message);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }
}
