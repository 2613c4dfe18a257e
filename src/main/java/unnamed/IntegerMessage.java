/*
 * Message with an optional int32 code as field 1 and an optional nested Payload as field 2, plus
 * preserved unknown fields. mergeFrom reads tags until tag 0, writeTo emits field 1, field 2 and
 * then unknown fields, and getSerializedSize must count the same fields so the two stay
 * consistent.
 */
package unnamed;

import java.io.IOException;

public final class IntegerMessage extends ExtendableMessage3<IntegerMessage> {
    public Integer code = null;
    public Payload payload = null;

    public IntegerMessage() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    private final IntegerMessage readFields(CodedInput codedInput) throws IOException {
        while (true) {
            int tag = codedInput.readTag();
            if (tag != 0) {
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0); tag 18 is field 2,
                // length-delimited (2 << 3 | 2).
                if (tag != 8) {
                    if (tag != 18) {
                        if (!super.storeUnknownField(codedInput, tag)) {
                            break;
                        }
                    } else {
                        // A second field 2 is read into the existing Payload rather than into a
                        // new one.
                        if (this.payload == null) {
                            this.payload = new Payload();
                        }
                        codedInput.readMessage(this.payload);
                    }
                } else {
                    // Saved so a value rejected by EnumValidator can be re-read as an unknown
                    // field.
                    int position = codedInput.getPosition();
                    try {
                        int value = codedInput.readInt32();
                        EnumValidator.validate(value);
                        this.code = Integer.valueOf(value);
                    } catch (IllegalArgumentException e) {
                        // Rewinding to just after the tag lets storeUnknownField skip and copy the
                        // varint, so a rejected code is kept and written back out rather than
                        // dropped.
                        codedInput.rewindToPosition(position);
                        super.storeUnknownField(codedInput, tag);
                    }
                }
            } else {
                return this;
            }
        }
        return this;
    }

    @Override
    public final MessageBase mergeFrom(CodedInput codedInput) throws IOException {
        return readFields(codedInput);
    }

    @Override
    public final void writeTo(CodedOutput codedOutput) throws IOException {
        Integer num = this.code;
        if (num != null) {
            codedOutput.writeInt32(1, num.intValue());
        }
        Payload payload = this.payload;
        if (payload != null) {
            codedOutput.writeMessage(2, payload);
        }
        super.writeTo(codedOutput);
    }

    @Override
    public final int getSerializedSize() {
        int serializedSize = super.getSerializedSize();
        Integer num = this.code;
        if (num != null) {
            serializedSize += CodedOutput.computeInt32Size(1, num.intValue());
        }
        Payload payload = this.payload;
        return payload != null ? serializedSize + CodedOutput.computeMessageSize(2, payload) : serializedSize;
    }
}
