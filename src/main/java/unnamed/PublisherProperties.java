/*
 * Thrift struct holding a publisher description and a list of property subscribers. Both fields
 * are optional: a field counts as set only while it is non-null. The isSet, unset and setIsSet
 * methods all come down to null checks. equalsTo, hashCode and compareTo first compare presence
 * and then values. read parses fields by id until a stop marker, and write emits only the set
 * fields followed by a stop marker.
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

public class PublisherProperties implements TBase, Serializable {

    /**
     * Type code 12 is Thrift's struct type and id 1 is what read matches for the publisher.
     */
    public static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
    /**
     * Type code 15 is Thrift's list type and id 2 is what read matches; the name text keeps the
     * "Subcribers" spelling.
     */
    public static final TField PROPERTY_SUBSCRIBERS_FIELD_DESC = new TField("propertySubcribers", (byte) 15, (short) 2);
    public ServiceDescription publisher;
    public List<PropertySubscriber> propertySubscribers;

    public PublisherProperties() {}

    public PublisherProperties(ServiceDescription publisher, List<PropertySubscriber> propertySubscribers) {
        this();
        this.publisher = publisher;
        this.propertySubscribers = propertySubscribers;
    }

    public PublisherProperties(PublisherProperties other) {
        if (other.publisher != null) {
            // Builds a new ServiceDescription through its copy constructor instead of sharing the
            // source's object.
            this.publisher = new ServiceDescription(other.publisher);
        }

        if (other.propertySubscribers != null) {
            // A new list is filled with a new PropertySubscriber per element, so the copy does not
            // share the source's list.
            List<PropertySubscriber> __this__propertySubscribers = new ArrayList();
            Iterator iterator = other.propertySubscribers.iterator();

            while (iterator.hasNext()) {
                PropertySubscriber other_element = (PropertySubscriber) iterator.next();
                __this__propertySubscribers.add(new PropertySubscriber(other_element));
            }

            this.propertySubscribers = __this__propertySubscribers;
        }

    }

    public PublisherProperties deepCopy() {
        return new PublisherProperties(this);
    }

    public void clear() {
        this.publisher = null;
        this.propertySubscribers = null;
    }

    public ServiceDescription getPublisher() {
        return this.publisher;
    }

    public void setPublisher(ServiceDescription publisher) {
        this.publisher = publisher;
    }

    public void unsetPublisher() {
        this.publisher = null;
    }

    /**
     * Returns true if field publisher is set (has been assigned a value) and false otherwise
     */
    public boolean isSetPublisher() {
        return this.publisher != null;
    }

    /**
     * Passing true does nothing, because a field is set only while it is non-null.
     */
    public void setPublisherIsSet(boolean value) {
        if (!value) {
            this.publisher = null;
        }

    }

    public int getPropertySubscribersSize() {
        // A null list counts as size 0.
        return this.propertySubscribers == null ? 0 : this.propertySubscribers.size();
    }

    public Iterator<PropertySubscriber> getPropertySubscribersIterator() {
        // A null list yields a null iterator, not an empty one, so callers must check for null.
        return this.propertySubscribers == null ? null : this.propertySubscribers.iterator();
    }

    public void addToPropertySubscribers(PropertySubscriber elem) {
        // The list is created on the first add, which makes the field set.
        if (this.propertySubscribers == null) {
            this.propertySubscribers = new ArrayList();
        }

        this.propertySubscribers.add(elem);
    }

    public List<PropertySubscriber> getPropertySubscribers() {
        return this.propertySubscribers;
    }

    public void setPropertySubscribers(List<PropertySubscriber> propertySubscribers) {
        this.propertySubscribers = propertySubscribers;
    }

    public void unsetPropertySubscribers() {
        this.propertySubscribers = null;
    }

    /**
     * Returns true if field propertySubcribers is set (has been assigned a value) and false otherwise
     */
    public boolean isSetPropertySubscribers() {
        return this.propertySubscribers != null;
    }

    public void setPropertySubscribersIsSet(boolean value) {
        if (!value) {
            this.propertySubscribers = null;
        }

    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            // Any other type gives false; same-type objects go through equalsTo.
            return that instanceof PublisherProperties ? this.equalsTo((PublisherProperties) that) : false;
        }
    }

    public boolean equalsTo(PublisherProperties that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_publisher = this.publisher != null;
            boolean that_present_publisher = that.publisher != null;
            // Both absent counts as equal, exactly one absent as unequal, and both present
            // compares the values.
            if (this_present_publisher || that_present_publisher) {
                if (!this_present_publisher || !that_present_publisher) {
                    return false;
                }

                if (!this.publisher.equalsTo(that.publisher)) {
                    return false;
                }
            }

            boolean this_present_propertySubscribers = this.propertySubscribers != null;
            boolean that_present_propertySubscribers = that.propertySubscribers != null;
            if (this_present_propertySubscribers || that_present_propertySubscribers) {
                if (!this_present_propertySubscribers || !that_present_propertySubscribers) {
                    return false;
                }

                // List equality is element by element in order, so the same subscribers in another
                // order are unequal.
                if (!this.propertySubscribers.equals(that.propertySubscribers)) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_publisher = this.publisher != null;
        // The presence flag is appended before the value, so an absent field still contributes to
        // the hash.
        builder.append(present_publisher);
        if (present_publisher) {
            builder.append(this.publisher);
        }

        boolean present_propertySubscribers = this.propertySubscribers != null;
        builder.append(present_propertySubscribers);
        if (present_propertySubscribers) {
            builder.append(this.propertySubscribers);
        }

        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object otherObject) {
        // otherObject must not be null. Objects of different classes are ordered by class name.
        if (!this.getClass().equals(otherObject.getClass())) {
            return this.getClass().getName().compareTo(otherObject.getClass().getName());
        } else {
            PublisherProperties other = (PublisherProperties) otherObject;
            int lastComparison = 0;
            // Unset sorts before set. Values are compared only when both sides are set, and the
            // publisher decides first, with subscribers breaking a tie.
            lastComparison = TBaseHelper.compareTo(this.isSetPublisher(), other.isSetPublisher());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetPublisher()) {
                    lastComparison = this.publisher.compareTo(other.publisher);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = TBaseHelper.compareTo(this.isSetPropertySubscribers(), other.isSetPropertySubscribers());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetPropertySubscribers()) {
                        lastComparison = TBaseHelper.compareTo(this.propertySubscribers, other.propertySubscribers);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    return 0;
                }
            }
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true) {
            field = iprot.readFieldBegin();
            // Type 0 is the stop marker: the struct ends here and validate runs on what was read.
            if (field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            // A known id with an unexpected type is skipped, and so is an unknown id, so such
            // fields do not break parsing.
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        // Each occurrence replaces the publisher with a fresh object instead of
                        // merging into the old one.
                        this.publisher = new ServiceDescription();
                        this.publisher.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 15) {
                        TList list = iprot.readListBegin();
                        // A new list replaces any earlier one, and list.size elements are then
                        // read one struct at a time.
                        this.propertySubscribers = new ArrayList();

                        for (int i = 0; i < list.size; ++i) {
                            PropertySubscriber element;
                            element = new PropertySubscriber();
                            element.read(iprot);
                            this.propertySubscribers.add(element);
                        }

                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    /**
     * There are no required fields, so validate accepts any state.
     */
    public void validate() throws TException {}

    @Override
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(new TStruct("PublisherProperties"));
        // Null fields are left out of the output, and read then leaves them unset.
        if (this.publisher != null) {
            oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
            this.publisher.write(oprot);
            oprot.writeFieldEnd();
        }

        if (this.propertySubscribers != null) {
            oprot.writeFieldBegin(PROPERTY_SUBSCRIBERS_FIELD_DESC);
            // The element type (12, struct) and the count go before the elements so that the
            // reader knows how many follow.
            oprot.writeListBegin(new TList((byte) 12, this.propertySubscribers.size()));
            Iterator iterator = this.propertySubscribers.iterator();

            while (iterator.hasNext()) {
                PropertySubscriber subscriber = (PropertySubscriber) iterator.next();
                subscriber.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }

        // The stop marker ends the struct; read returns when it meets type 0.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Null fields print as null and the others use their own toString; the subscriber label
        // uses the wire-name spelling.
        StringBuffer sb = new StringBuffer("PublisherProperties(");
        sb.append("publisher:");
        if (this.publisher == null) {
            sb.append("null");
        } else {
            sb.append(this.publisher);
        }

        sb.append(", ");
        sb.append("propertySubcribers:");
        if (this.propertySubscribers == null) {
            sb.append("null");
        } else {
            sb.append(this.propertySubscribers);
        }

        sb.append(")");
        return sb.toString();
    }
}
