/*
 * Defines a Thrift service for one-way activity notifications. A client encodes each call as a
 * CALL message and flushes it without reading any reply. A processor reads an incoming message,
 * picks the argument struct by method name and passes the decoded values to an Iface
 * implementation. There is one argument struct per method, and it reads and writes its fields in
 * Thrift's tagged field format. Client and Processor agree only through the method-name strings
 * and the field ids and types in the *_args classes, so a change on one side must be mirrored on
 * the other. The processor writes output only for an unknown method name or a protocol error; a
 * delivered call produces no reply.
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

/**
 * Groups the service contract, its sending and receiving sides and one argument struct per method;
 * the outer class holds no state of its own.
 */
public class ActivityService {

	/**
	 * The nine notifications carried by this service, each returning void. Processor calls them
	 * synchronously from processMessage. Any argument may arrive as null when its field was absent
	 * from the message, because each *_args.read leaves missing fields untouched.
	 */
	public interface Iface {

		public void activitiesFound(Device origin, List<Activity2> activities) throws TException;

		public void propertyChanged(Device origin, ActivityKey activityKey, Property property) throws TException;

		public void propertiesChanged(Device origin, ActivityKey activityKey, List<Property> properties) throws TException;

		/**
		 * dataSource travels as field id 4 of extendedPropertyChanged_args, after the three fields
		 * that propertyChanged also sends.
		 */
		public void extendedPropertyChanged(Device origin, ActivityKey activityKey, Property property, RemoteListener dataSource) throws TException;

		public void extendedPropertiesChanged(Device origin, ActivityKey activityKey, List<Property> properties, RemoteListener dataSource) throws TException;

		public void activityAdded(Device origin, Activity2 activity) throws TException;

		public void activityRemoved(Device origin, ActivityKey activityKey) throws TException;

		public void activityDevicesModified(Device origin, ActivityKey activityKey, List<Device> devices) throws TException;

		/**
		 * newAccessLevel crosses the wire as an i32 and is turned back into an AccessLevel on the
		 * receiving side.
		 */
		public void activityAccessLevelChanged(Device origin, ActivityKey activityKey, AccessLevel newAccessLevel, Device changeRequester) throws TException;

	}

	/**
	 * Sends each Iface call as a CALL message and returns once the bytes are flushed. It never
	 * reads from iprot_, so no result or remote exception reaches the caller. Every call writes to
	 * oprot_ and increments seqid_ without locking, so callers must not use one instance from
	 * several threads at once, or messages would interleave on the wire.
	 */
	public static class Client implements TServiceClient, Iface {

		public static class Factory implements TServiceClientFactory<Client> {

			/**
			 * Uses the same protocol object for both directions.
			 */
			@Override
			public Client getClient(TProtocol prot) {
				return new Client(prot, prot);
			}

			@Override
			public Client getClient(TProtocol iprot, TProtocol oprot) {
				return new Client(iprot, oprot);
			}

		}

		/**
		 * Stores both protocols; iprot_ is only handed back by getInputProtocol and is never read
		 * from here.
		 */
		public Client(TProtocol iprot, TProtocol oprot) {
			iprot_ = iprot;
			oprot_ = oprot;
		}

		public TProtocol iprot_;
		public TProtocol oprot_;

		/**
		 * Starts at 0 and is pre-incremented before each message, so a new client sends seqid 1,
		 * then 2, and so on. Past Integer.MAX_VALUE, Java int arithmetic wraps it to
		 * Integer.MIN_VALUE.
		 */
		public int seqid_;

		@Override
		public TProtocol getInputProtocol() {
			return this.iprot_;
		}

		@Override
		public TProtocol getOutputProtocol() {
			return this.oprot_;
		}

		@Override
		public void activitiesFound(Device origin, List<Activity2> activities) throws TException {
			// The order is fixed: message header, args struct, message end, then flush. A receiver
			// reads in the same order, and without the flush the bytes could stay in a buffering
			// transport.
			oprot_.writeMessageBegin(new TMessage("activitiesFound", TMessageType.CALL, ++seqid_));
			activitiesFound_args args = new activitiesFound_args();
			args.origin = origin;
			args.activities = activities;
			// The args struct omits any null argument, so a null origin or activities list arrives
			// as an absent field and the receiver sees null.
			args.write(oprot_);
			oprot_.writeMessageEnd();
			// The flush happens on every call, so each notification is pushed out on its own
			// rather than batched.
			oprot_.getTransport().flush();
		}

		@Override
		public void propertyChanged(Device origin, ActivityKey activityKey, Property property) throws TException {
			// Same four-step send as activitiesFound. A null property is left out of the struct
			// rather than written empty.
			oprot_.writeMessageBegin(new TMessage("propertyChanged", TMessageType.CALL, ++seqid_));
			propertyChanged_args args = new propertyChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.property = property;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void propertiesChanged(Device origin, ActivityKey activityKey, List<Property> properties) throws TException {
			// An empty properties list is still written, with a count of 0; only null leaves the
			// field out.
			oprot_.writeMessageBegin(new TMessage("propertiesChanged", TMessageType.CALL, ++seqid_));
			propertiesChanged_args args = new propertiesChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.properties = properties;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void extendedPropertyChanged(Device origin, ActivityKey activityKey, Property property, RemoteListener dataSource) throws TException {
			// Sends field ids 1 to 4; dataSource is the only field beyond those of
			// propertyChanged.
			oprot_.writeMessageBegin(new TMessage("extendedPropertyChanged", TMessageType.CALL, ++seqid_));
			extendedPropertyChanged_args args = new extendedPropertyChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.property = property;
			args.dataSource = dataSource;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void extendedPropertiesChanged(Device origin, ActivityKey activityKey, List<Property> properties,
				RemoteListener dataSource) throws TException {
			// Combines the list form of propertiesChanged with the dataSource field of
			// extendedPropertyChanged.
			oprot_.writeMessageBegin(new TMessage("extendedPropertiesChanged", TMessageType.CALL, ++seqid_));
			extendedPropertiesChanged_args args = new extendedPropertiesChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.properties = properties;
			args.dataSource = dataSource;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void activityAdded(Device origin, Activity2 activity) throws TException {
			// Carries one Activity2 as a struct, unlike activitiesFound, which wraps its
			// activities in a list.
			oprot_.writeMessageBegin(new TMessage("activityAdded", TMessageType.CALL, ++seqid_));
			activityAdded_args args = new activityAdded_args();
			args.origin = origin;
			args.activity = activity;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void activityRemoved(Device origin, ActivityKey activityKey) throws TException {
			// Only the origin and key are sent; no activity body travels with a removal.
			oprot_.writeMessageBegin(new TMessage("activityRemoved", TMessageType.CALL, ++seqid_));
			activityRemoved_args args = new activityRemoved_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void activityDevicesModified(Device origin, ActivityKey activityKey, List<Device> devices) throws TException {
			// devices is written as a list of Device structs under field id 3.
			oprot_.writeMessageBegin(new TMessage("activityDevicesModified", TMessageType.CALL, ++seqid_));
			activityDevicesModified_args args = new activityDevicesModified_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.devices = devices;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		@Override
		public void activityAccessLevelChanged(Device origin, ActivityKey activityKey, AccessLevel newAccessLevel,
				Device changeRequester) throws TException {
			// newAccessLevel is encoded as an i32 by activityAccessLevelChanged_args.write;
			// changeRequester is a second Device, distinct from origin.
			oprot_.writeMessageBegin(new TMessage("activityAccessLevelChanged", TMessageType.CALL, ++seqid_));
			activityAccessLevelChanged_args args = new activityAccessLevelChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.newAccessLevel = newAccessLevel;
			args.changeRequester = changeRequester;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

	}

	/**
	 * Decodes one message per process call and forwards it to iface_. For a delivered call it
	 * writes nothing back; it replies only with an EXCEPTION message when the name is unknown or
	 * decoding fails.
	 */
	public static class Processor<I extends Iface> implements TProcessor {

		/**
		 * Receives every decoded call. It is set once in the constructor and shared by all
		 * messages this processor handles.
		 */
		public Iface iface_;

		public Processor(Iface iface) {
			iface_ = iface;
		}

		@Override
		public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
			// Passing null makes processMessage read the message header itself.
			return processMessage(iprot, oprot, null);
		}

		/**
		 * A caller that has already consumed the header can pass it in as msg; otherwise the
		 * header is read here. The method returns true once a known call has been delivered or an
		 * unknown name has been answered, and false after a protocol-error reply. Other
		 * TExceptions, including any non-protocol exception thrown by iface_, propagate with no
		 * reply written.
		 */
		public boolean processMessage(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {

			if (msg == null)
				msg = iprot.readMessageBegin();
			// The seqid is captured before the try so the catch block can echo it in its reply.
			int seqid = msg.seqid;

			try {

				// Each branch follows the same order: build an empty args struct, read it fully,
				// close the message, then call iface_. The implementation therefore runs only
				// after the whole message has been consumed from iprot.
				if (msg.name.equals("activitiesFound")) {

					activitiesFound_args args_ = new activitiesFound_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					// Runs synchronously. When it returns, nothing is written to oprot, because
					// these calls have no reply.
					iface_.activitiesFound(args_.origin, args_.activities);

				} else if (msg.name.equals("propertyChanged")) {

					propertyChanged_args args_ = new propertyChanged_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					// The three decoded fields are passed positionally by field id: 1 origin, 2
					// activityKey, 3 property.
					iface_.propertyChanged(args_.origin, args_.activityKey, args_.property);

				} else if (msg.name.equals("propertiesChanged")) {

					propertiesChanged_args args_ = new propertiesChanged_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					iface_.propertiesChanged(args_.origin, args_.activityKey, args_.properties);

				} else if (msg.name.equals("extendedPropertyChanged")) {

					extendedPropertyChanged_args args_ = new extendedPropertyChanged_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					// dataSource comes from field id 4 and is null if the sender omitted it.
					iface_.extendedPropertyChanged(args_.origin, args_.activityKey, args_.property, args_.dataSource);

				} else if (msg.name.equals("extendedPropertiesChanged")) {

					extendedPropertiesChanged_args args_ = new extendedPropertiesChanged_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					iface_.extendedPropertiesChanged(args_.origin, args_.activityKey, args_.properties, args_.dataSource);

				} else if (msg.name.equals("activityAdded")) {

					activityAdded_args args_ = new activityAdded_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					iface_.activityAdded(args_.origin, args_.activity);

				} else if (msg.name.equals("activityRemoved")) {

					activityRemoved_args args_ = new activityRemoved_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					iface_.activityRemoved(args_.origin, args_.activityKey);

				} else if (msg.name.equals("activityDevicesModified")) {

					activityDevicesModified_args args_ = new activityDevicesModified_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					iface_.activityDevicesModified(args_.origin, args_.activityKey, args_.devices);

				} else if (msg.name.equals("activityAccessLevelChanged")) {

					activityAccessLevelChanged_args args_ = new activityAccessLevelChanged_args();
					args_.read(iprot);
					iprot.readMessageEnd();
					// newAccessLevel has already been converted from its i32 form inside
					// activityAccessLevelChanged_args.read.
					iface_.activityAccessLevelChanged(args_.origin, args_.activityKey, args_.newAccessLevel, args_.changeRequester);

				} else {
					// The arguments of an unknown method are still on the wire. Skipping them as
					// one struct keeps iprot aligned on the next message before the reply is
					// written.
					TProtocolUtil.skip(iprot, TType.STRUCT);
					iprot.readMessageEnd();
					// For example, a message named "ping" produces an UNKNOWN_METHOD exception
					// with the text Invalid method name: 'ping'.
					TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
					// The reply reuses the incoming name and seqid so the sender can match it to
					// its call.
					oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				// True is returned for the unknown-name case as well, since that message was
				// consumed and answered.
				return true;

			} catch (TProtocolException e) {
				// Closes the input message before replying, so the reply is the only output for
				// this seqid.
				iprot.readMessageEnd();
				// The reply carries PROTOCOL_ERROR together with the original exception text.
				TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
				oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
				x.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();

			}

			// Reached only through the catch block; every path through the try returns true.
			return false;
		}

	}

	/**
	 * Wire form of activitiesFound: origin as struct field 1 and activities as list field 2. Each
	 * field is written only when non-null.
	 */
	public static final class activitiesFound_args implements Serializable {

		public Device origin;

		public List<Activity2> activities;

		/**
		 * In Thrift's TType codes, 12 is STRUCT and 15 is LIST. The ids here must match the case
		 * labels in read.
		 */
		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activitiesField = new TField("activities", (byte)15, (short)2);

		public activitiesFound_args() {
		}

		public activitiesFound_args(Device origin, List<Activity2> activities) {
			this.origin = origin;
			this.activities = activities;
		}

		/**
		 * Reads fields until the STOP marker. A field with an unknown id, or with a type other
		 * than the expected one, is skipped instead of failing, so extra fields from a newer
		 * sender are tolerated. Fields that never appear keep their current value, which is null
		 * for a fresh instance.
		 */
		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				// STOP ends the struct. The loop breaks before readFieldEnd, because STOP has no
				// field body to close.
				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						// A new Device is made for each occurrence, so if id 1 appears twice, the
						// second value replaces the first.
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.LIST) {
						// The list header gives the element count. For example, a count of 3 reads
						// three Activity2 structs in order. A negative count makes the ArrayList
						// constructor throw IllegalArgumentException. The element type in the
						// header is not consulted; each element is read as Activity2.
						TList list = iprot.readListBegin();
						this.activities = new ArrayList<Activity2>(list.size);
						for (int i = 0; i < list.size; i++) {
							Activity2 element;
							element = new Activity2();
							element.read(iprot);
							this.activities.add(element);
						}
						iprot.readListEnd();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				default:
					TProtocolUtil.skip(iprot, field.type);
					break;

				}

				// Called after every field, including skipped ones, to keep the reader paired with
				// each readFieldBegin.
				iprot.readFieldEnd();

			}

			iprot.readStructEnd();

		}

		/**
		 * Writes field 1, then field 2, then STOP, skipping any null field. Every element of
		 * activities must be non-null, since each one is written through item.write.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("activitiesFound_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activities != null) {
				oprot.writeFieldBegin(activitiesField);
				// The header records element type 12 (struct) and the size at this moment. The
				// loop then writes exactly that many elements, provided the list is not changed
				// while it is being written.
				oprot.writeListBegin(new TList((byte)12, this.activities.size()));
				for (Activity2 item : this.activities) {
					item.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}

			// STOP is what ends the read loop on the other side; without it the reader would keep
			// consuming fields.
			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of propertyChanged: three struct fields, ids 1 to 3.
	 */
	public static final class propertyChanged_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public Property property;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public static final TField propertyField = new TField("property", (byte)12, (short)3);

		public propertyChanged_args() {
		}

		public propertyChanged_args(Device origin, ActivityKey activityKey, Property property) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.property = property;
		}

		/**
		 * Same loop as the other args readers. A mismatched type on field 3, such as a list where
		 * a struct is expected, leaves property null instead of raising an error.
		 */
		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.STRUCT) {
						this.property = new Property();
						this.property.read(iprot);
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
		 * Fields are written in id order, and null ones are left out entirely, so the reader sees
		 * them as absent.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("propertyChanged_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.property != null) {
				oprot.writeFieldBegin(propertyField);
				this.property.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of propertiesChanged: origin and activityKey as structs, properties as a list of
	 * Property structs under id 3.
	 */
	public static final class propertiesChanged_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public List<Property> properties;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public static final TField propertiesField = new TField("properties", (byte)15, (short)3);

		public propertiesChanged_args() {
		}

		public propertiesChanged_args(Device origin, ActivityKey activityKey, List<Property> properties) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.properties = properties;
		}

		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.LIST) {
						// A list of 0 elements yields an empty ArrayList, not null. Only an absent
						// field 3 leaves properties null.
						TList list = iprot.readListBegin();
						this.properties = new ArrayList<Property>(list.size);
						for (int i = 0; i < list.size; i++) {
							Property element;
							element = new Property();
							element.read(iprot);
							this.properties.add(element);
						}
						iprot.readListEnd();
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

			TStruct struct = new TStruct("propertiesChanged_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			// The null-versus-empty distinction survives the round trip: null omits field 3, while
			// an empty list writes a header with count 0.
			if (this.properties != null) {
				oprot.writeFieldBegin(propertiesField);
				oprot.writeListBegin(new TList((byte)12, this.properties.size()));
				for (Property item : this.properties) {
					item.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of extendedPropertyChanged: the three struct fields of propertyChanged plus
	 * dataSource, a RemoteListener struct with id 4.
	 */
	public static final class extendedPropertyChanged_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public Property property;

		public RemoteListener dataSource;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public static final TField propertyField = new TField("property", (byte)12, (short)3);

		public static final TField dataSourceField = new TField("dataSource", (byte)12, (short)4);

		public extendedPropertyChanged_args() {
		}

		public extendedPropertyChanged_args(Device origin, ActivityKey activityKey, Property property, RemoteListener dataSource) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.property = property;
			this.dataSource = dataSource;
		}

		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.STRUCT) {
						this.property = new Property();
						this.property.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				// Field 4 is read only when it arrives as a struct; any other type is skipped and
				// dataSource stays unset.
				case 4:
					if (field.type == TType.STRUCT) {
						this.dataSource = new RemoteListener();
						this.dataSource.read(iprot);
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
		 * Writes up to four struct fields in id order before STOP.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("extendedPropertyChanged_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.property != null) {
				oprot.writeFieldBegin(propertyField);
				this.property.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.dataSource != null) {
				oprot.writeFieldBegin(dataSourceField);
				this.dataSource.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of extendedPropertiesChanged: ids 1 and 2 as structs, 3 as a list of Property, 4
	 * as a RemoteListener struct.
	 */
	public static final class extendedPropertiesChanged_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public List<Property> properties;

		public RemoteListener dataSource;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public static final TField propertiesField = new TField("properties", (byte)15, (short)3);

		public static final TField dataSourceField = new TField("dataSource", (byte)12, (short)4);

		public extendedPropertiesChanged_args() {
		}

		public extendedPropertiesChanged_args(Device origin, ActivityKey activityKey, List<Property> properties, RemoteListener dataSource) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.properties = properties;
			this.dataSource = dataSource;
		}

		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.LIST) {
						// Same list handling as propertiesChanged_args: the declared count drives
						// the loop, and each element is read as a Property.
						TList list = iprot.readListBegin();
						this.properties = new ArrayList<Property>(list.size);
						for (int i = 0; i < list.size; i++) {
							Property element;
							element = new Property();
							element.read(iprot);
							this.properties.add(element);
						}
						iprot.readListEnd();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 4:
					if (field.type == TType.STRUCT) {
						this.dataSource = new RemoteListener();
						this.dataSource.read(iprot);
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
		 * The properties list is framed by writeListBegin and writeListEnd inside its field;
		 * dataSource follows as a plain struct field.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("extendedPropertiesChanged_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.properties != null) {
				oprot.writeFieldBegin(propertiesField);
				oprot.writeListBegin(new TList((byte)12, this.properties.size()));
				for (Property item : this.properties) {
					item.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}

			if (this.dataSource != null) {
				oprot.writeFieldBegin(dataSourceField);
				this.dataSource.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of activityAdded: origin and a single Activity2, both as struct fields.
	 */
	public static final class activityAdded_args implements Serializable {

		public Device origin;

		public Activity2 activity;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityField = new TField("activity", (byte)12, (short)2);

		public activityAdded_args() {
		}

		public activityAdded_args(Device origin, Activity2 activity) {
			this.origin = origin;
			this.activity = activity;
		}

		/**
		 * Reads origin from id 1 and activity from id 2. Any other id is skipped.
		 */
		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activity = new Activity2();
						this.activity.read(iprot);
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
		 * A null activity is omitted, so the receiver's activityAdded gets null for it.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("activityAdded_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activity != null) {
				oprot.writeFieldBegin(activityField);
				this.activity.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of activityRemoved: only origin and activityKey, both structs.
	 */
	public static final class activityRemoved_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public activityRemoved_args() {
		}

		public activityRemoved_args(Device origin, ActivityKey activityKey) {
			this.origin = origin;
			this.activityKey = activityKey;
		}

		/**
		 * Same loop as the other readers. A message carrying only STOP leaves both fields null.
		 */
		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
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
		 * Writes whichever of the two fields are non-null, then STOP.
		 */
		public void write(TProtocol oprot) throws TException {

			TStruct struct = new TStruct("activityRemoved_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of activityDevicesModified: origin, activityKey, and devices as a list of Device
	 * structs under id 3.
	 */
	public static final class activityDevicesModified_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public List<Device> devices;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		public static final TField devicesField = new TField("devices", (byte)15, (short)3);

		public activityDevicesModified_args() {
		}

		public activityDevicesModified_args(Device origin, ActivityKey activityKey, List<Device> devices) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.devices = devices;
		}

		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.LIST) {
						TList list = iprot.readListBegin();
						// The list is presized from the header count, and each element is read as
						// a new Device, the same type as origin.
						this.devices = new ArrayList<Device>(list.size);
						for (int i = 0; i < list.size; i++) {
							Device element;
							element = new Device();
							element.read(iprot);
							this.devices.add(element);
						}
						iprot.readListEnd();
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

			TStruct struct = new TStruct("activityDevicesModified_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.devices != null) {
				oprot.writeFieldBegin(devicesField);
				// Every element of devices must be non-null, since each is written with
				// item.write. The header count comes from devices.size().
				oprot.writeListBegin(new TList((byte)12, this.devices.size()));
				for (Device item : this.devices) {
					item.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

	/**
	 * Wire form of activityAccessLevelChanged: newAccessLevel is the one non-struct, non-list
	 * field in this service, sent as an i32.
	 */
	public static final class activityAccessLevelChanged_args implements Serializable {

		public Device origin;

		public ActivityKey activityKey;

		public AccessLevel newAccessLevel;

		public Device changeRequester;

		public static final TField originField = new TField("origin", (byte)12, (short)1);

		public static final TField activityKeyField = new TField("activityKey", (byte)12, (short)2);

		/**
		 * Type code 8 is TType.I32 in Thrift, matching the I32 check in read.
		 */
		public static final TField newAccessLevelField = new TField("newAccessLevel", (byte)8, (short)3);

		public static final TField changeRequesterField = new TField("changeRequester", (byte)12, (short)4);

		public activityAccessLevelChanged_args() {
		}

		public activityAccessLevelChanged_args(Device origin, ActivityKey activityKey,
				AccessLevel newAccessLevel, Device changeRequester) {
			this.origin = origin;
			this.activityKey = activityKey;
			this.newAccessLevel = newAccessLevel;
			this.changeRequester = changeRequester;
		}

		public void read(TProtocol iprot) throws TException {

			TField field;

			// read

			iprot.readStructBegin();

			while (true) {

				field = iprot.readFieldBegin();

				if (field.type == TType.STOP) {
					break;
				}

				switch (field.id) {

				case 1:
					if (field.type == TType.STRUCT) {
						this.origin = new Device();
						this.origin.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if (field.type == TType.STRUCT) {
						this.activityKey = new ActivityKey();
						this.activityKey.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if (field.type == TType.I32) {
						// The raw i32 is converted back into an AccessLevel through
						// AccessLevel.findByValue.
						this.newAccessLevel = AccessLevel.findByValue(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 4:
					if (field.type == TType.STRUCT) {
						this.changeRequester = new Device();
						this.changeRequester.read(iprot);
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

			TStruct struct = new TStruct("activityAccessLevelChanged_args");

			// write

			oprot.writeStructBegin(struct);

			if (this.origin != null) {
				oprot.writeFieldBegin(originField);
				this.origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (this.activityKey != null) {
				oprot.writeFieldBegin(activityKeyField);
				this.activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			// The enum is written as its getValue() number. A null newAccessLevel leaves field 3
			// out.
			if (this.newAccessLevel != null) {
				oprot.writeFieldBegin(newAccessLevelField);
				oprot.writeI32(this.newAccessLevel.getValue());
				oprot.writeFieldEnd();
			}

			// changeRequester uses id 4, so it follows the access level even though both it and
			// origin are Device structs.
			if (this.changeRequester != null) {
				oprot.writeFieldBegin(changeRequesterField);
				this.changeRequester.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();

			oprot.writeStructEnd();

		}

	}

}
