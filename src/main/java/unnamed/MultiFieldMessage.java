/*
 * Protocol-buffer style message with three nested messages and one enum-checked int, numbered 1 to
 * 4. mergeFrom reads tags until a zero tag, or until the base class refuses an unknown field, and
 * merges into nested objects that already exist. writeTo and getSerializedSize cover the set
 * fields in number order, followed by the base class's part.
 */
package unnamed;

import java.io.IOException;

public final class MultiFieldMessage extends ExtendableMessage3<MultiFieldMessage> {
    public HeaderInfo nestedOne = null;
    public Integer intValue = null;
    public NestedMessage2 nestedTwo = null;
    public Payload nestedThree = null;

    public MultiFieldMessage() {
        this.unknownFields = null;
        // No unknown fields and a cachedSize of -1 mark a fresh, empty message.
        this.cachedSize = -1;
    }

    private final MultiFieldMessage readFields(CodedInput in) throws IOException {
        while (true) {
            while (true) {
                // A tag is field number times 8 plus wire type: 10 is field 1 length-delimited, 16
                // is field 2 varint, 26 is field 3 and 34 is field 4; 0 ends the input.
                int number = in.readTag();
                int position;
                switch (number) {
                    case 0:
                        return this;
                    case 10:
                        // An existing nested message is reused, so repeated occurrences merge into
                        // it instead of replacing it.
                        if (this.nestedOne == null) {
                            this.nestedOne = new HeaderInfo();
                        }

                        in.readMessage(this.nestedOne);
                        break;
                    case 16:
                        // The position is saved so that an unrecognised enum number can be re-read
                        // as raw data.
                        position = in.getPosition();

                        try {
                            int value = in.readInt32();
                            EnumValidator.checkValue(value);
                            this.intValue = value;
                        } catch (IllegalArgumentException e) {
                            // Not a known enum value: keep the raw field as unknown data
                            in.rewindToPosition(position);
                            this.storeUnknownField(in, number);
                        }
                        break;
                    case 26:
                        if (this.nestedTwo == null) {
                            this.nestedTwo = new NestedMessage2();
                        }

                        in.readMessage(this.nestedTwo);
                        break;
                    case 34:
                        if (this.nestedThree == null) {
                            this.nestedThree = new Payload();
                        }

                        in.readMessage(this.nestedThree);
                        break;
                    default:
                        // A false return from the base class stops parsing, just as a zero tag
                        // does.
                        if (!super.storeUnknownField(in, number)) {
                            return this;
                        }
                }
            }
        }
    }

    @Override
    public final MessageBase mergeFrom(CodedInput in) throws IOException {
        // Merges into the current field values without clearing them first.
        this.readFields(in);
        return this;
    }

    @Override
    public final void writeTo(CodedOutput out) throws IOException {
        if (this.nestedOne != null) {
            out.writeMessage(1, this.nestedOne);
        }

        if (this.intValue != null) {
            out.writeInt32(2, this.intValue);
        }

        if (this.nestedTwo != null) {
            out.writeMessage(3, this.nestedTwo);
        }

        if (this.nestedThree != null) {
            out.writeMessage(4, this.nestedThree);
        }

        // The base class output goes after fields 1 to 4.
        super.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        // Must add up the same fields writeTo writes, so the size matches the bytes produced.
        int size = super.getSerializedSize();
        if (this.nestedOne != null) {
            size += CodedOutput.computeMessageSize(1, this.nestedOne);
        }

        if (this.intValue != null) {
            size += CodedOutput.computeInt32Size(2, this.intValue);
        }

        if (this.nestedTwo != null) {
            size += CodedOutput.computeMessageSize(3, this.nestedTwo);
        }

        if (this.nestedThree != null) {
            size += CodedOutput.computeMessageSize(4, this.nestedThree);
        }

        return size;
    }
}
