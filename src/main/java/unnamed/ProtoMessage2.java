/*
 * Protocol buffer message with optional scalar fields 9 to 12, nested messages 13 and 15 to 18,
 * and a repeated 64-bit field 14 held in offsets. mergeFrom reads tags until the input ends or the
 * superclass declines a tag, merging into values already held. getSerializedSize predicts the byte
 * count, and writeTo emits the set fields in field-number order before the superclass output. A
 * null field counts as unset and is neither sized nor written; nested messages are created on
 * first read and merged on later ones, and repeated values append to any already held.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage2 extends ExtendableMessage3<ProtoMessage2> {

    public HeaderInfo header = null;
    public ProtoRecord details = null;
    public ExtraInfo extra = null;
    public OptionsInfo options = null;
    public SettingsInfo settings = null;
    public Integer flags = null;
    public String label = null;
    public Integer count = null;
    public Integer mode = null;
    public long[] offsets = ProtoUtil.EMPTY_LONG_ARRAY;

    /**
     * Starts with no stored unknown fields and a cached size of -1, meaning none has been computed
     * yet.
     */
    public ProtoMessage2() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    /**
     * Each tag is the field number times 8 plus the wire type, so 72 is field 9 as a varint
     * (9*8+0) and 82 is field 10 length-delimited (10*8+2). One loop pass handles one field and
     * continues, and the loop leaves only by returning this.
     */
    private final ProtoMessage2 parseFields(CodedInput input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag gives 0 once the input has no more data.
                case 0: {
                    return this;
                }
                default: {
                    // Unlisted tags go to the superclass; when it declines to store one, parsing
                    // stops there without error.
                    if (super.storeUnknownField(input, tag)) continue;
                    return this;
                }
                case 72: {
                    this.flags = input.readInt32();
                    continue;
                }
                case 82: {
                    this.label = input.readString();
                    continue;
                }
                case 88: {
                    this.count = input.readInt32();
                    continue;
                }
                case 96: {
                    // unrecognised enum values are kept as unknown fields
                    int position = input.getPosition();
                    // The position is saved before the read so that, if EnumValidator rejects the
                    // value, storeUnknownField can re-read the same raw bytes while mode keeps its
                    // earlier value.
                    try {
                        int value = input.readInt32();
                        EnumValidator.validate(value);
                        this.mode = value;
                        continue;
                    }
                    catch (IllegalArgumentException illegalArgumentException) {
                        input.rewindToPosition(position);
                        this.storeUnknownField(input, tag);
                        continue;
                    }
                }
                // Reusing an existing header makes a repeated field 13 merge into it rather than
                // replace it.
                case 106: {
                    if (this.header == null) {
                        this.header = new HeaderInfo();
                    }
                    input.readMessage(this.header);
                    continue;
                }
                case 112: {
                    // getRepeatedFieldArrayLength counts how many consecutive tag-112 entries
                    // start here, so one allocation covers the whole run.
                    int arrayLength = ProtoUtil.getRepeatedFieldArrayLength(input, 112);
                    int index = this.offsets == null ? 0 : this.offsets.length;
                    long[] values = new long[arrayLength + index];
                    if (index != 0) {
                        System.arraycopy(this.offsets, 0, values, 0, index);
                    }
                    // The loop reads all but the last value, consuming the tag before each next
                    // one, and the last value is read afterwards so the tag that follows the run
                    // is left for readTag. Example: with 2 offsets held and a run of 3, values has
                    // 5 slots, indices 2 and 3 are read in the loop and index 4 after it.
                    while (index < -1 + values.length) {
                        values[index] = input.readInt64();
                        input.readTag();
                        ++index;
                    }
                    values[index] = input.readInt64();
                    this.offsets = values;
                    continue;
                }
                case 114: {
                    // packed form of field 14
                    int limit = input.pushLimit(input.readInt32());
                    // pushLimit restricts reading to the packed byte length. The value count is
                    // found by reading the varints once, rewinding and then reading them again
                    // into the sized array, and popLimit restores the outer limit afterwards.
                    int position = input.getPosition();
                    int length = 0;
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        ++length;
                    }
                    input.rewindToPosition(position);
                    int index = this.offsets == null ? 0 : this.offsets.length;
                    long[] values = new long[length + index];
                    if (index != 0) {
                        System.arraycopy(this.offsets, 0, values, 0, index);
                    }
                    while (index < values.length) {
                        values[index] = input.readInt64();
                        ++index;
                    }
                    this.offsets = values;
                    input.popLimit(limit);
                    continue;
                }
                case 122: {
                    if (this.details == null) {
                        this.details = new ProtoRecord();
                    }
                    input.readMessage(this.details);
                    continue;
                }
                case 130: {
                    if (this.extra == null) {
                        this.extra = new ExtraInfo();
                    }
                    input.readMessage(this.extra);
                    continue;
                }
                case 138: {
                    if (this.options == null) {
                        this.options = new OptionsInfo();
                    }
                    input.readMessage(this.options);
                    continue;
                }
                case 146: 
            }
            // Tag 146 (field 18) has no body inside the switch and falls through to here; it is
            // the only case that reaches this code.
            if (this.settings == null) {
                this.settings = new SettingsInfo();
            }
            input.readMessage(this.settings);
        }
    }

    @Override
    public final int getSerializedSize() {
        // Starts from the superclass size and adds each set field with its tag, so it must cover
        // the same fields as writeTo.
        int size = super.getSerializedSize();
        if (this.flags != null) {
            size += CodedOutput.computeInt32Size(9, this.flags);
        }
        if (this.label != null) {
            size += CodedOutput.computeStringSize(10, this.label);
        }
        if (this.count != null) {
            int value = this.count;
            // Sized as tag plus raw varint32 so the count matches the bytes writeTo emits with
            // writeRawVarint32.
            size = size + CodedOutput.computeTagSize(11) + CodedOutput.computeRawVarint32Size(value);
        }
        if (this.mode != null) {
            size += CodedOutput.computeInt32Size(12, this.mode);
        }
        if (this.header != null) {
            size += CodedOutput.computeMessageSize(13, this.header);
        }
        if (this.offsets != null && this.offsets.length > 0) {
            int dataSize = 0;
            int i = 0;
            while (i < this.offsets.length) {
                dataSize += CodedOutput.computeInt64SizeNoTag(this.offsets[i]);
                ++i;
            }
            // Field 14 is written unpacked with one tag per value, and its tag 112 fits in one
            // byte, hence 1 per element. For example, values 1 and 300 take 1 + 2 data bytes plus
            // 2 tag bytes, 5 in all.
            size = size + dataSize + 1 * this.offsets.length;
        }
        if (this.details != null) {
            size += CodedOutput.computeMessageSize(15, this.details);
        }
        if (this.extra != null) {
            size += CodedOutput.computeMessageSize(16, this.extra);
        }
        if (this.options != null) {
            size += CodedOutput.computeMessageSize(17, this.options);
        }
        if (this.settings != null) {
            size += CodedOutput.computeMessageSize(18, this.settings);
        }
        return size;
    }

    /**
     * Parses in place and returns this message, so repeated calls merge more input into the same
     * object.
     */
    @Override
    public final MessageBase mergeFrom(CodedInput input) throws IOException {
        this.parseFields(input);
        return this;
    }

    @Override
    public final void writeTo(CodedOutput output) throws IOException {
        if (this.flags != null) {
            output.writeInt32(9, this.flags);
        }
        if (this.label != null) {
            output.writeString(10, this.label);
        }
        if (this.count != null) {
            int value = this.count;
            output.writeTag(11, 0);
            output.writeRawVarint32(value);
        }
        if (this.mode != null) {
            output.writeInt32(12, this.mode);
        }
        if (this.header != null) {
            output.writeMessage(13, this.header);
        }
        // Offsets are always emitted as separate tag-14 entries, although parsing also accepts the
        // packed tag 114.
        if (this.offsets != null && this.offsets.length > 0) {
            int i = 0;
            while (i < this.offsets.length) {
                output.writeInt64(14, this.offsets[i]);
                ++i;
            }
        }
        if (this.details != null) {
            output.writeMessage(15, this.details);
        }
        if (this.extra != null) {
            output.writeMessage(16, this.extra);
        }
        if (this.options != null) {
            output.writeMessage(17, this.options);
        }
        if (this.settings != null) {
            output.writeMessage(18, this.settings);
        }
        // Superclass data, counted first in getSerializedSize, is written after all known fields.
        super.writeTo(output);
    }
}
