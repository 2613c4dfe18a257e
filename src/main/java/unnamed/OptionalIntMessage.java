/*
 * A protocol-buffer-style message with two optional int32 fields, numbered 1 and 2, where null
 * means absent. mergeFrom reads tags until the input ends. writeTo writes only the fields that are
 * set, then the unknown fields the superclass kept. getSerializedSize adds the sizes of those same
 * fields to the superclass size, so it stays in step with writeTo.
 */
package unnamed;

import java.io.IOException;

public final class OptionalIntMessage extends ExtendableMessage3<OptionalIntMessage>{
    public Integer value1 = null;
    public Integer value2 = null;

    public OptionalIntMessage() {
        unknownFields = null;
        cachedSize = -1;
    }

    @Override public OptionalIntMessage mergeFrom(CodedInput input) throws IOException {
        while (true) {
            // A tag is the field number shifted left three bits plus the wire type, so 8 is field
            // 1 and 16 is field 2, both varint; 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // The superclass keeps unrecognised tags; if it declines one, parsing stops
                    // and returns what has been read so far.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8:
                    value1 = input.readInt32();
                    break;
                case 16:
                    value2 = input.readInt32();
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        // Fields are written in field-number order, and null fields are skipped entirely.
        if (value1 != null) output.writeInt32(1, value1);
        if (value2 != null) output.writeInt32(2, value2);
        super.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = super.getSerializedSize();
        if (value1 != null) size += CodedOutput.computeInt32Size(1, value1);
        if (value2 != null) size += CodedOutput.computeInt32Size(2, value2);
        return size;
    }

}
