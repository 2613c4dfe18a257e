/*
 * Holds a Thrift struct that pairs a device record, a service description and a list of channel id
 * strings, and converts it to and from a Thrift protocol stream. A field counts as set exactly
 * when its reference is non-null. Equality, hashing, ordering, serialization and toString all use
 * that same null test. read() fills fields from ids 1 to 3 and skips anything else, while write()
 * emits only the non-null fields followed by a stop marker. No field is required, so validate()
 * accepts any combination.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;

public class ServiceEndpointData
        implements TBase, Serializable {

    /**
     * Struct name handed to writeStructBegin in write(); read() ignores the name it reads back.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ServiceEndpointData");

    /**
     * The field ids 1, 2 and 3 in these descriptors must match the case labels in read(). A
     * changed id would send the field into read()'s default branch, where it is skipped.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
    private static final TField SERVICE_DESCRIPTION_FIELD_DESC = new TField("serviceDescription",
            (byte) 12, (short) 2);
    private static final TField CHANNEL_IDS_FIELD_DESC = new TField("channelIds", (byte) 15,
            (short) 3);

    private Device device;

    private ServiceDescription serviceDescription;

    /**
     * Holds the caller's own list when it is given through the constructor or setChannelIds, so
     * later changes the caller makes show up here and in write().
     */
    private List<String> channelIds;

    public ServiceEndpointData() {}

    public ServiceEndpointData(Device device, ServiceDescription serviceDescription,
            List<String> channelIds) {
        this();
        this.device = device;
        this.serviceDescription = serviceDescription;
        this.channelIds = channelIds;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ServiceEndpointData(ServiceEndpointData other) {
        // other must be non-null; a null argument fails on this first call. Unset fields stay
        // null, so presence carries over unchanged.
        if (other.isSetDevice()) {
            // Nested structs are copied through their own copy constructors rather than shared by
            // reference.
            this.device = new Device(other.device);
        }
        if (other.isSetServiceDescription()) {
            this.serviceDescription = new ServiceDescription(other.serviceDescription);
        }
        if (other.isSetChannelIds()) {
            // A new list with the same elements, so adding to or removing from either list later
            // leaves the other alone; the String elements themselves are shared, as Java strings
            // cannot change.
            List<String> channelIdsCopy = new ArrayList<String>();
            for (String other_element : other.channelIds) {
                channelIdsCopy.add(other_element);
            }
            this.channelIds = channelIdsCopy;
        }
    }

    public ServiceEndpointData deepCopy() {
        return new ServiceEndpointData(this);
    }

    /**
     * After this, isEqualTo treats the object like one made with the no-argument constructor.
     */
    public void clear() {
        this.device = null;
        this.serviceDescription = null;
        this.channelIds = null;
    }

    public Device getDevice() {
        return this.device;
    }

    /**
     * Metadata of the device.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public void unsetDevice() {
        this.device = null;
    }

    /** Returns true if field device is set (has been assigned a value) and false otherwise */
    public boolean isSetDevice() {
        return this.device != null;
    }

    /**
     * Passing true does nothing, because presence is only ever the non-null reference; only false
     * has an effect, and it clears the field.
     */
    public void setDeviceIsSet(boolean value) {
        if (!value) {
            this.device = null;
        }
    }

    public ServiceDescription getServiceDescription() {
        return this.serviceDescription;
    }

    /**
     * Metadata of the service.
     */
    public void setServiceDescription(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void unsetServiceDescription() {
        this.serviceDescription = null;
    }

    /** Returns true if field serviceDescription is set (has been assigned a value) and false otherwise */
    public boolean isSetServiceDescription() {
        return this.serviceDescription != null;
    }

    /**
     * Same rule as setDeviceIsSet: true is a no-op.
     */
    public void setServiceDescriptionIsSet(boolean value) {
        if (!value) {
            this.serviceDescription = null;
        }
    }

    public int getChannelIdsSize() {
        // Returns 0 both for an unset list and for an empty one; use isSetChannelIds to tell the
        // two apart.
        return (this.channelIds == null) ? 0 : this.channelIds.size();
    }

    public java.util.Iterator<String> getChannelIdsIterator() {
        // Unlike getChannelIdsSize, this returns null rather than an empty iterator when the list
        // is unset, so callers must check before iterating.
        return (this.channelIds == null) ? null : this.channelIds.iterator();
    }

    public void addToChannelIds(String elem) {
        // The list is created lazily, so the first add turns an unset field into a set one holding
        // a single element.
        if (this.channelIds == null) {
            this.channelIds = new ArrayList<String>();
        }
        this.channelIds.add(elem);
    }

    public List<String> getChannelIds() {
        return this.channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public void unsetChannelIds() {
        this.channelIds = null;
    }

    /** Returns true if field channelIds is set (has been assigned a value) and false otherwise */
    public boolean isSetChannelIds() {
        return this.channelIds != null;
    }

    public void setChannelIdsIsSet(boolean value) {
        if (!value) {
            this.channelIds = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        // Null or any other type is never equal; for this type the field-by-field work is done in
        // isEqualTo.
        if (that == null) return false;
        if (that instanceof ServiceEndpointData) return this.isEqualTo((ServiceEndpointData) that);
        return false;
    }

    public boolean isEqualTo(ServiceEndpointData that) {
        if (that == null) return false;

        // The true && prefix has no effect. For each field, two unset values count as equal, one
        // set and one unset make the objects unequal, and the values are compared only when both
        // are set.
        boolean this_present_device = true && this.isSetDevice();
        boolean that_present_device = true && that.isSetDevice();
        if (this_present_device || that_present_device) {
            if (!(this_present_device && that_present_device)) return false;
            if (!this.device.isEqualTo(that.device)) return false;
        }

        boolean this_present_serviceDescription = true && this.isSetServiceDescription();
        boolean that_present_serviceDescription = true && that.isSetServiceDescription();
        if (this_present_serviceDescription || that_present_serviceDescription) {
            if (!(this_present_serviceDescription && that_present_serviceDescription)) return false;
            if (!this.serviceDescription.isEqualTo(that.serviceDescription)) return false;
        }

        boolean this_present_channelIds = true && this.isSetChannelIds();
        boolean that_present_channelIds = true && that.isSetChannelIds();
        if (this_present_channelIds || that_present_channelIds) {
            if (!(this_present_channelIds && that_present_channelIds)) return false;
            // List.equals is order-sensitive, so channel ids [a, b] and [b, a] make two objects
            // unequal.
            if (!this.channelIds.equals(that.channelIds)) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each presence flag is appended before its value, mirroring isEqualTo, so an unset field
        // and a set one contribute differently to the hash.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_device = true && (isSetDevice());
        builder.append(present_device);
        if (present_device) builder.append(device);

        boolean present_serviceDescription = true && (isSetServiceDescription());
        builder.append(present_serviceDescription);
        if (present_serviceDescription) builder.append(serviceDescription);

        boolean present_channelIds = true && (isSetChannelIds());
        builder.append(present_channelIds);
        if (present_channelIds) builder.append(channelIds);

        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object obj) {
        // An object of another class is ordered by class name instead; a null obj throws
        // NullPointerException from getClass().
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        ServiceEndpointData other = (ServiceEndpointData) obj;

        int lastComparison = 0;

        // Fields are taken in id order. For each one, presence is compared first and the values
        // only when both sides have it, so the first field that differs decides the result.
        lastComparison = TBaseHelper.compareTo(isSetDevice(), other.isSetDevice());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDevice()) {
            lastComparison = this.device.compareTo(other.device);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison =
                TBaseHelper.compareTo(isSetServiceDescription(), other.isSetServiceDescription());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetServiceDescription()) {
            lastComparison = this.serviceDescription.compareTo(other.serviceDescription);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetChannelIds(), other.isSetChannelIds());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetChannelIds()) {
            // Reached only when device and serviceDescription compared equal or were unset on both
            // sides.
            lastComparison = TBaseHelper.compareTo(this.channelIds,
                    other.channelIds);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {

        TField field;
        // Fields are not cleared first: a field missing from the stream keeps whatever value this
        // object held before read() was called.
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // The STOP marker is the only exit from this loop.
            if (field.type == org.apache.thrift.protocol.TType.STOP) {
                break;
            }
            // An id other than 1 to 3, or a known id with an unexpected wire type, is passed over
            // with TProtocolUtil.skip, so unknown fields do not cause a failure.
            switch (field.id) {
                case 1 : // DEVICE
                    if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
                        // A fresh nested object is created each time, so a repeated id in the
                        // stream replaces the earlier value.
                        this.device = new Device();
                        this.device.read(iprot);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2 : // SERVICE_DESCRIPTION
                    if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
                        this.serviceDescription = new ServiceDescription();
                        this.serviceDescription.read(iprot);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3 : // CHANNEL_IDS
                    if (field.type == org.apache.thrift.protocol.TType.LIST) {
                        {
                            org.apache.thrift.protocol.TList list = iprot.readListBegin();
                            // Capacity comes from the size in the list header, and exactly that
                            // many strings are read.
                            this.channelIds =
                                    new ArrayList<String>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String element;
                                element = iprot.readString();
                                this.channelIds.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default :
                    org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs only after the whole struct has been consumed.
        validate();
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // Null fields are left out of the stream entirely; as read() shows, the receiving object
        // then keeps its previous value for them.
        if (device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (serviceDescription != null) {
            oprot.writeFieldBegin(SERVICE_DESCRIPTION_FIELD_DESC);
            serviceDescription.write(oprot);
            oprot.writeFieldEnd();
        }
        if (channelIds != null) {
            oprot.writeFieldBegin(CHANNEL_IDS_FIELD_DESC);
            {
                // The list header carries the element type and the current size, and one string
                // per element follows, matching the loop in read().
                oprot.writeListBegin(new org.apache.thrift.protocol.TList(
                        org.apache.thrift.protocol.TType.STRING, channelIds.size()));
                for (String channelId : channelIds) {
                    oprot.writeString(channelId);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        // The stop field is what ends read()'s loop on the receiving side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // first is set to false before each separator check, so every separator is written. For
        // example, a new object prints ServiceEndpointData(device:null, serviceDescription:null,
        // channelIds:null), and an ArrayList holding a and b prints as channelIds:[a, b].
        StringBuffer sb = new StringBuffer("ServiceEndpointData(");
        boolean first = true;

        sb.append("device:");
        if (this.device == null) {
            sb.append("null");
        } else {
            sb.append(this.device);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("serviceDescription:");
        if (this.serviceDescription == null) {
            sb.append("null");
        } else {
            sb.append(this.serviceDescription);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("channelIds:");
        if (this.channelIds == null) {
            sb.append("null");
        } else {
            sb.append(this.channelIds);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws org.apache.thrift.TException {
        // no required fields to check
    }

}
