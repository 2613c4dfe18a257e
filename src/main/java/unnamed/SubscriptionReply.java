/*
 * Holds a reply to a subscription request (an identifier, an expiration time, a result, a reason
 * and a list of properties) and encodes it to and from a Thrift protocol under field ids 1 to 5.
 * Object fields count as set when they are non-null, while the primitive expiration time keeps a
 * separate flag in isSet[0], which is turned on by its setter, the full constructor and read.
 * Equality, hashing and ordering walk the fields in id order. read and write both call validate,
 * which performs no checks.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SubscriptionReply implements TBase, Serializable {

    public String subscriptionId;
    /**
     * Zero by default and after clear, so only isSet[0] tells a stored zero apart from no value.
     */
    public long expirationTimeInMillis;
    public SubscriptionResult result;
    public SubscriptionReason reason;
    /**
     * Null means unset; an empty list counts as set.
     */
    public List<Property> subscribedProperties;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Descriptors used by write. Their ids and type tags must match the cases in read, or the
     * written values will be skipped when read back.
     */
    public static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField(
            "subscriptionId", TType.STRING, (short) 1);
    public static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new TField(
            "expirationTimeInMillis", TType.I64, (short) 2);
    public static final TField RESULT_FIELD_DESC = new TField(
            "result", TType.I32, (short) 3);
    public static final TField REASON_FIELD_DESC = new TField(
            "reason", TType.I32, (short) 4);
    public static final TField SUBSCRIBED_PROPERTIES_FIELD_DESC = new TField(
            "subscribedProperties", TType.LIST, (short) 5);
    /**
     * One flag per primitive field; index 0 belongs to expirationTimeInMillis, the only such
     * field.
     */
    public boolean[] isSet = new boolean[1];

    public SubscriptionReply() {
    }

    /**
     * other must not be null. Null fields stay null in the copy, and the string, result and reason
     * references are shared. The property list is rebuilt through Property's copy constructor, so
     * adding or removing elements in the copy leaves the source list unchanged.
     */
    public SubscriptionReply(SubscriptionReply other) {
        System.arraycopy(other.isSet, 0, isSet, 0, other.isSet.length);
        if (other.subscriptionId != null) {
            subscriptionId = other.subscriptionId;
        }
        expirationTimeInMillis = other.expirationTimeInMillis;
        if (other.result != null) {
            result = other.result;
        }
        if (other.reason != null) {
            reason = other.reason;
        }
        if (other.subscribedProperties != null) {
            List<Property> copiedProperties = new ArrayList<Property>();
            for (Property other_element : other.subscribedProperties) {
                copiedProperties.add(new Property(other_element));
            }
            subscribedProperties = copiedProperties;
        }
    }

    /**
     * Marks the expiration time as set even when it is zero. The property list is stored as given,
     * so it is shared with the caller.
     */
    public SubscriptionReply(
            String subscriptionId,
            long expirationTimeInMillis,
            SubscriptionResult result,
            SubscriptionReason reason,
            List<Property> subscribedProperties) {
        this();
        this.subscriptionId = subscriptionId;
        this.expirationTimeInMillis = expirationTimeInMillis;
        setExpirationTimeInMillisIsSet(true);
        this.result = result;
        this.reason = reason;
        this.subscribedProperties = subscribedProperties;
    }

    public SubscriptionReply deepCopy() {
        return new SubscriptionReply(this);
    }

    /**
     * Returns every field to its default and lowers the expiration flag; write would still send an
     * expiration of 0.
     */
    public void clear() {
        this.subscriptionId = null;
        setExpirationTimeInMillisIsSet(false);
        this.expirationTimeInMillis = 0;
        this.result = null;
        this.reason = null;
        this.subscribedProperties = null;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void unsetSubscriptionId() {
        this.subscriptionId = null;
    }

    // Returns true if field subscriptionId is set (has been asigned a value) and false otherwise
    public boolean isSetSubscriptionId() {
        return this.subscriptionId != null;
    }

    /**
     * Passing true does nothing, since presence is just non-null; only false clears the value.
     */
    public void setSubscriptionIdIsSet(boolean set) {
        if (!set) {
            this.subscriptionId = null;
        }
    }

    public long getExpirationTimeInMillis() {
        return this.expirationTimeInMillis;
    }

    /**
     * Also raises the flag, so storing 0 still counts as set.
     */
    public void setExpirationTimeInMillis(long expirationTimeInMillis) {
        this.expirationTimeInMillis = expirationTimeInMillis;
        setExpirationTimeInMillisIsSet(true);
    }

    /**
     * Only lowers the flag. The stored number stays, so the getter still returns it and write
     * still sends it.
     */
    public void unsetExpirationTimeInMillis() {
        setExpirationTimeInMillisIsSet(false);
    }

    // Returns true if field expirationTimeInMillis is set (has been asigned a value) and false otherwise
    public boolean isSetExpirationTimeInMillis() {
        return this.isSet[0];
    }

    /**
     * The only place that changes isSet[0]; every other path goes through here.
     */
    public void setExpirationTimeInMillisIsSet(boolean set) {
        this.isSet[0] = set;
    }

    public SubscriptionResult getResult() {
        return this.result;
    }

    public void setResult(SubscriptionResult result) {
        this.result = result;
    }

    public void unsetResult() {
        this.result = null;
    }

    // Returns true if field result is set (has been asigned a value) and false otherwise
    public boolean isSetResult() {
        return this.result != null;
    }

    /**
     * As with setSubscriptionIdIsSet, true is ignored and false nulls the field.
     */
    public void setResultIsSet(boolean set) {
        if (!set) {
            this.result = null;
        }
    }

    public SubscriptionReason getReason() {
        return this.reason;
    }

    public void setReason(SubscriptionReason reason) {
        this.reason = reason;
    }

    public void unsetReason() {
        this.reason = null;
    }

    // Returns true if field reason is set (has been asigned a value) and false otherwise
    public boolean isSetReason() {
        return this.reason != null;
    }

    public void setReasonIsSet(boolean set) {
        if (!set) {
            this.reason = null;
        }
    }

    /**
     * Gives zero for an unset list as well as for an empty one.
     */
    public int getSubscribedPropertiesSize() {
        return (this.subscribedProperties == null) ? 0 : this.subscribedProperties.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, so callers must check
     * before iterating.
     */
    public Iterator<Property> getSubscribedPropertiesIterator() {
        return (this.subscribedProperties == null) ? null : this.subscribedProperties.iterator();
    }

    /**
     * Creates the list on first use, which makes the field count as set from then on.
     */
    public void addToSubscribedProperties(Property elem) {
        if (this.subscribedProperties == null) {
            this.subscribedProperties = new ArrayList<Property>();
        }
        this.subscribedProperties.add(elem);
    }

    /**
     * Returns the stored list itself, so changes made through it alter this reply.
     */
    public List<Property> getSubscribedProperties() {
        return this.subscribedProperties;
    }

    /**
     * Stores the list itself; passing null unsets the field.
     */
    public void setSubscribedProperties(List<Property> subscribedProperties) {
        this.subscribedProperties = subscribedProperties;
    }

    public void unsetSubscribedProperties() {
        this.subscribedProperties = null;
    }

    // Returns true if field subscribedProperties is set (has been asigned a value) and false otherwise
    public boolean isSetSubscribedProperties() {
        return this.subscribedProperties != null;
    }

    public void setSubscribedPropertiesIsSet(boolean set) {
        if (!set) {
            this.subscribedProperties = null;
        }
    }

    /**
     * null and objects of other types are unequal; subclasses pass the instanceof test and are
     * compared field by field.
     */
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof SubscriptionReply)
            return this.equalsTo((SubscriptionReply)that);
        return false;
    }

    /**
     * A field present on one side only makes the replies unequal, and a field present on both is
     * compared with equals. For example, a null property list and an empty one are unequal,
     * because the empty list counts as set.
     */
    public boolean equalsTo(SubscriptionReply that) {
        if (that == null)
            return false;

        boolean this_present_subscriptionId = true && this.isSetSubscriptionId();
        boolean that_present_subscriptionId = true && that.isSetSubscriptionId();
        if (this_present_subscriptionId || that_present_subscriptionId) {
            if (!(this_present_subscriptionId && that_present_subscriptionId))
                return false;
            if (!this.subscriptionId.equals(that.subscriptionId))
                return false;
        }

        // The expiration time is compared by value whatever isSet[0] holds, so two replies that
        // differ only in that flag are equal.
        boolean this_present_expirationTimeInMillis = true;
        boolean that_present_expirationTimeInMillis = true;
        if (this_present_expirationTimeInMillis || that_present_expirationTimeInMillis) {
            if (!(this_present_expirationTimeInMillis && that_present_expirationTimeInMillis))
                return false;
            if (this.expirationTimeInMillis != that.expirationTimeInMillis)
                return false;
        }

        boolean this_present_result = true && this.isSetResult();
        boolean that_present_result = true && that.isSetResult();
        if (this_present_result || that_present_result) {
            if (!(this_present_result && that_present_result))
                return false;
            if (!this.result.equals(that.result))
                return false;
        }

        boolean this_present_reason = true && this.isSetReason();
        boolean that_present_reason = true && that.isSetReason();
        if (this_present_reason || that_present_reason) {
            if (!(this_present_reason && that_present_reason))
                return false;
            if (!this.reason.equals(that.reason))
                return false;
        }

        boolean this_present_subscribedProperties = true && this.isSetSubscribedProperties();
        boolean that_present_subscribedProperties = true && that.isSetSubscribedProperties();
        if (this_present_subscribedProperties || that_present_subscribedProperties) {
            if (!(this_present_subscribedProperties && that_present_subscribedProperties))
                return false;
            // List.equals compares elements in order using Property.equals, so the same properties
            // in a different order are unequal.
            if (!this.subscribedProperties.equals(that.subscribedProperties))
                return false;
        }

        return true;
    }

    /**
     * Appends each field's presence flag and then its value, in id order. result and reason
     * contribute their integer values, and the expiration time is always included, as in equalsTo.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_subscriptionId = true && (isSetSubscriptionId());
        builder.append(present_subscriptionId);
        if (present_subscriptionId)
            builder.append(subscriptionId);

        boolean present_expirationTimeInMillis = true;
        builder.append(present_expirationTimeInMillis);
        if (present_expirationTimeInMillis)
            builder.append(expirationTimeInMillis);

        boolean present_result = true && (isSetResult());
        builder.append(present_result);
        if (present_result)
            builder.append(result.getValue());

        boolean present_reason = true && (isSetReason());
        builder.append(present_reason);
        if (present_reason)
            builder.append(reason.getValue());

        boolean present_subscribedProperties = true && (isSetSubscribedProperties());
        builder.append(present_subscribedProperties);
        if (present_subscribedProperties)
            builder.append(subscribedProperties);

        return builder.toHashCode();
    }

    /**
     * Objects of another class are ordered by class name, and a null argument throws
     * NullPointerException from getClass. Otherwise fields are compared in id order, and for each
     * one an unset field sorts before a set one; the first difference decides.
     */
    public int compareTo(Object otherObj) {
        if (!getClass().equals(otherObj.getClass())) {
            return getClass().getName().compareTo(otherObj.getClass().getName());
        }

        int lastComparison = 0;
        SubscriptionReply other = (SubscriptionReply)otherObj;

        lastComparison = TBaseHelper.compareTo(isSetSubscriptionId(), other.isSetSubscriptionId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSubscriptionId()) {
            lastComparison = TBaseHelper.compareTo(this.subscriptionId, other.subscriptionId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike equalsTo, the expiration value takes part here only when isSet[0] is on for both
        // sides.
        lastComparison = TBaseHelper.compareTo(isSet[0], other.isSet[0]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSet[0]) {
            lastComparison = TBaseHelper.compareTo(this.expirationTimeInMillis, other.expirationTimeInMillis);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetResult(), other.isSetResult());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetResult()) {
            lastComparison = TBaseHelper.compareTo(this.result, other.result);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetReason(), other.isSetReason());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetReason()) {
            lastComparison = TBaseHelper.compareTo(this.reason, other.reason);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetSubscribedProperties(), other.isSetSubscribedProperties());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSubscribedProperties()) {
            lastComparison = TBaseHelper.compareTo(this.subscribedProperties, other.subscribedProperties);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Nothing is cleared first, so fields missing from the stream keep whatever this object held
     * before. An unknown id, or a known id with an unexpected wire type, is skipped rather than
     * rejected.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // STOP marks the end of the struct's fields.
            if (field.type == TType.STOP) { 
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        this.subscriptionId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.I64) {
                        this.expirationTimeInMillis = iprot.readI64();
                        // A value read from the wire always counts as set, zero included.
                        setExpirationTimeInMillisIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.I32) {
                        this.result = SubscriptionResult.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.I32) {
                        this.reason = SubscriptionReason.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == TType.LIST) {
                        {
                            // The list is replaced, not appended to, using the declared size as
                            // its capacity; each element is a new Property read in wire order.
                            TList list = iprot.readListBegin();
                            this.subscribedProperties = new ArrayList<Property>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Property element;
                                element = new Property();
                                element.read(iprot);
                                this.subscribedProperties.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Skipping unknown ids lets a reply carrying extra fields still be read.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs after the whole struct is consumed, so the stream stays positioned past the struct
        // either way.
        validate();
    }

    /**
     * Null object fields are left out of the stream.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(new TStruct("SubscriptionReply"));
        if (this.subscriptionId != null) {
            oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
            oprot.writeString(this.subscriptionId);
            oprot.writeFieldEnd();
        }
        // Written whether or not the flag is set, so a reader always receives field 2 and turns
        // its flag on.
        oprot.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
        oprot.writeI64(this.expirationTimeInMillis);
        oprot.writeFieldEnd();
        if (this.result != null) {
            oprot.writeFieldBegin(RESULT_FIELD_DESC);
            oprot.writeI32(this.result.getValue());
            oprot.writeFieldEnd();
        }
        if (this.reason != null) {
            oprot.writeFieldBegin(REASON_FIELD_DESC);
            oprot.writeI32(this.reason.getValue());
            oprot.writeFieldEnd();
        }
        if (this.subscribedProperties != null) {
            oprot.writeFieldBegin(SUBSCRIBED_PROPERTIES_FIELD_DESC);
            {
                // The header declares struct elements and the current size; it must match the
                // number of elements written below.
                oprot.writeListBegin(new TList(TType.STRUCT, this.subscribedProperties.size()));
                for (Property property : this.subscribedProperties) {
                    property.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends the loop in read.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Performs no checks, so any combination of fields, including all of them null, is both read
     * and written.
     */
    public void validate() throws TException {
    }

    /**
     * Null fields print as the word null. The expiration time always prints, even when its flag is
     * off.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("SubscriptionReply(");
        buffer.append("subscriptionId:");
        if (this.subscriptionId == null) {
            buffer.append("null");
        } else {
            buffer.append(this.subscriptionId);
        }
        buffer.append(", ");
        buffer.append("expirationTimeInMillis:");
        buffer.append(this.expirationTimeInMillis);
        buffer.append(", ");
        buffer.append("result:");
        if (this.result == null) {
            buffer.append("null");
        } else {
            buffer.append(this.result);
        }
        buffer.append(", ");
        buffer.append("reason:");
        if (this.reason == null) {
            buffer.append("null");
        } else {
            buffer.append(this.reason);
        }
        buffer.append(", ");
        buffer.append("subscribedProperties:");
        if (this.subscribedProperties == null) {
            buffer.append("null");
        } else {
            buffer.append(this.subscribedProperties);
        }
        buffer.append(")");
        return buffer.toString();
    }

}
