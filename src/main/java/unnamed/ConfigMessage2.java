/*
 * Reads and writes a protobuf-style message with five fields: an int32 priority (field 1),
 * repeated ItemMessage (field 2), repeated EntryMessage (field 3) and two bools (fields 4 and 5).
 * A null field counts as absent, so it is not written, not counted in the size, and compared as
 * null. mergeFrom appends repeated entries to the arrays already present. writeTo and
 * computeSerializedSize walk the fields in the same order and apply the same null checks. equals
 * and hashCode treat null and empty unknown fields the same way.
 */
package unnamed;

import java.io.IOException;

public final class ConfigMessage2 extends ExtendableMessage2<ConfigMessage2> {
    /**
     * Shared empty array from getDefaults, built lazily on first use.
     */
    public static volatile ConfigMessage2[] instances;
    public Integer priority = null;
    public ItemMessage[] items = ItemMessage.getDefaults();
    public EntryMessage[] entries = EntryMessage.getDefaults();
    public Boolean boolField4 = null;
    public Boolean boolField5 = null;

    public ConfigMessage2() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the array exists, and the
     * second check inside the lock stops two threads from both creating it.
     */
    public static ConfigMessage2[] getDefaults() {
        if (instances == null) {
            synchronized (LockHolder.LOCK) {
                if (instances == null) {
                    instances = new ConfigMessage2[0];
                }
            }
        }
        return instances;
    }

    @Override
    public final MessageLite mergeFrom(CodedReader reader) throws IOException {
        while (true) {
            // Each tag is the field number shifted left three bits plus the wire type. So 8 is
            // field 1 as a varint, 18 is field 2 length-delimited, 26 is field 3, 32 is field 4
            // and 40 is field 5, and 0 means end of input.
            int tag = reader.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                this.priority = Integer.valueOf(reader.readInt32());
            } else if (tag == 18) {
                // The count is used as the number of new entries. With 2 existing items and a
                // count of 3, the new array has 5 slots and indexes 2 to 4 are filled.
                int count = RepeatedFieldHelper.countRepeated(reader, 18);
                ItemMessage[] itemMessageArr = this.items;
                int length = itemMessageArr == null ? 0 : itemMessageArr.length;
                ItemMessage[] itemMessageArr2 = new ItemMessage[(count + length)];
                // Existing items are kept, so a later run of field 2 adds to the earlier ones
                // instead of replacing them.
                if (length != 0) {
                    System.arraycopy(this.items, 0, itemMessageArr2, 0, length);
                }
                // After every entry but the last, readTag consumes the tag that comes before the
                // next entry. The last entry is read without taking a tag, so the outer loop's
                // readTag sees whatever follows.
                while (length < itemMessageArr2.length - 1) {
                    itemMessageArr2[length] = new ItemMessage();
                    reader.readMessage(itemMessageArr2[length]);
                    reader.readTag();
                    length++;
                }
                itemMessageArr2[length] = new ItemMessage();
                reader.readMessage(itemMessageArr2[length]);
                this.items = itemMessageArr2;
            } else if (tag == 26) {
                // Same append-and-fill scheme as field 2, for the entries array under tag 26.
                int count = RepeatedFieldHelper.countRepeated(reader, 26);
                EntryMessage[] entryMessageArr = this.entries;
                int length2 = entryMessageArr == null ? 0 : entryMessageArr.length;
                EntryMessage[] entryMessageArr2 = new EntryMessage[(count + length2)];
                if (length2 != 0) {
                    System.arraycopy(this.entries, 0, entryMessageArr2, 0, length2);
                }
                while (length2 < entryMessageArr2.length - 1) {
                    entryMessageArr2[length2] = new EntryMessage();
                    reader.readMessage(entryMessageArr2[length2]);
                    reader.readTag();
                    length2++;
                }
                entryMessageArr2[length2] = new EntryMessage();
                reader.readMessage(entryMessageArr2[length2]);
                this.entries = entryMessageArr2;
            } else if (tag == 32) {
                this.boolField4 = Boolean.valueOf(reader.readBool());
            } else if (tag == 40) {
                this.boolField5 = Boolean.valueOf(reader.readBool());
            } else if (!super.storeUnknownField(reader, tag)) {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedWriter writer) throws IOException {
        // Present fields go out in field-number order, and base-class output comes last.
        Integer num = this.priority;
        if (num != null) {
            writer.writeInt32(1, num.intValue());
        }
        ItemMessage[] itemMessageArr = this.items;
        int i = 0;
        if (itemMessageArr != null && itemMessageArr.length > 0) {
            int i2 = 0;
            while (true) {
                ItemMessage[] itemMessageArr2 = this.items;
                if (i2 >= itemMessageArr2.length) {
                    break;
                }
                ItemMessage messageMicro = itemMessageArr2[i2];
                // Null array slots are skipped and produce no bytes.
                if (messageMicro != null) {
                    writer.writeMessage(2, messageMicro);
                }
                i2++;
            }
        }
        EntryMessage[] entryMessageArr = this.entries;
        if (entryMessageArr != null && entryMessageArr.length > 0) {
            while (true) {
                EntryMessage[] entryMessageArr2 = this.entries;
                if (i >= entryMessageArr2.length) {
                    break;
                }
                EntryMessage messageMicro2 = entryMessageArr2[i];
                if (messageMicro2 != null) {
                    writer.writeMessage(3, messageMicro2);
                }
                i++;
            }
        }
        Boolean bool = this.boolField4;
        if (bool != null) {
            writer.writeBool(4, bool.booleanValue());
        }
        Boolean bool2 = this.boolField5;
        if (bool2 != null) {
            writer.writeBool(5, bool2.booleanValue());
        }
        super.writeTo(writer);
    }

    @Override
    public final int computeSerializedSize() {
        // Mirrors writeTo field by field, with the same null checks and null-slot skips, so the
        // total matches the bytes writeTo emits.
        int size = super.computeSerializedSize();
        Integer num = this.priority;
        if (num != null) {
            size += CodedWriter.computeInt32Size(1, num.intValue());
        }
        ItemMessage[] itemMessageArr = this.items;
        int i = 0;
        if (itemMessageArr != null && itemMessageArr.length > 0) {
            int i2 = 0;
            while (true) {
                ItemMessage[] itemMessageArr2 = this.items;
                if (i2 >= itemMessageArr2.length) {
                    break;
                }
                ItemMessage messageMicro = itemMessageArr2[i2];
                if (messageMicro != null) {
                    size += CodedWriter.computeMessageSize(2, messageMicro);
                }
                i2++;
            }
        }
        EntryMessage[] entryMessageArr = this.entries;
        if (entryMessageArr != null && entryMessageArr.length > 0) {
            while (true) {
                EntryMessage[] entryMessageArr2 = this.entries;
                if (i >= entryMessageArr2.length) {
                    break;
                }
                EntryMessage messageMicro2 = entryMessageArr2[i];
                if (messageMicro2 != null) {
                    size += CodedWriter.computeMessageSize(3, messageMicro2);
                }
                i++;
            }
        }
        Boolean bool = this.boolField4;
        if (bool != null) {
            bool.booleanValue();
            // A bool is encoded as one byte, so a present flag adds its tag size plus 1 whatever
            // its value.
            size += CodedWriter.computeTagSize(4) + 1;
        }
        Boolean bool2 = this.boolField5;
        if (bool2 == null) {
            return size;
        }
        bool2.booleanValue();
        return size + CodedWriter.computeTagSize(5) + 1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConfigMessage2)) {
            return false;
        }
        ConfigMessage2 other = (ConfigMessage2) obj;
        Integer num = this.priority;
        if (num == null) {
            if (other.priority != null) {
                return false;
            }
        } else if (!num.equals(other.priority)) {
            return false;
        }
        // arraysEqual compares the two repeated fields.
        if (!LockHolder.arraysEqual(this.items, other.items) || !LockHolder.arraysEqual(this.entries, other.entries)) {
            return false;
        }
        Boolean bool = this.boolField4;
        if (bool == null) {
            if (other.boolField4 != null) {
                return false;
            }
        } else if (!bool.equals(other.boolField4)) {
            return false;
        }
        Boolean bool2 = this.boolField5;
        if (bool2 == null) {
            if (other.boolField5 != null) {
                return false;
            }
        } else if (!bool2.equals(other.boolField5)) {
            return false;
        }
        // A null and an empty unknown-field set count as the same, so two messages differing only
        // in that way are equal.
        UnknownFields unknownFields = this.unknownFields;
        if (unknownFields == null || unknownFields.isEmpty()) {
            UnknownFields unknownFields2 = other.unknownFields;
            if (unknownFields2 == null || unknownFields2.isEmpty()) {
                return true;
            }
        } else if (this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seed is 17 * 31 = 527 plus the class-name hash; each field then adds its hash, or 0 when
        // null, followed by another multiply by 31.
        int c = (getClass().getName().hashCode() + 527) * 31;
        Integer num = this.priority;
        int i = 0;
        int hashCode = (((((c + (num == null ? 0 : num.hashCode())) * 31) + LockHolder.arraysHash(this.items)) * 31) + LockHolder.arraysHash(this.entries)) * 31;
        Boolean bool = this.boolField4;
        int hashCode2 = (hashCode + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.boolField5;
        int hashCode3 = (hashCode2 + (bool2 == null ? 0 : bool2.hashCode())) * 31;
        UnknownFields unknownFields = this.unknownFields;
        // Empty unknown fields add 0, which keeps the hash consistent with equals.
        if (unknownFields != null && !unknownFields.isEmpty()) {
            i = this.unknownFields.hashCode();
        }
        return hashCode3 + i;
    }
}
