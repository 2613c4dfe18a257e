/*
 * Message with a single string field, number 1. mergeFrom reads until a zero tag or until the base
 * class refuses an unknown field. writeTo writes the string when it is set, followed by the base
 * class's output, and getSerializedSize adds up the same parts.
 */
package unnamed;

import java.io.IOException;

public final class StringFieldMessage extends ExtendableMessage3<StringFieldMessage> {
    public String value = null;

    public StringFieldMessage() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    @Override
    public final MessageBase mergeFrom(CodedInput in) throws IOException {
        while (true) {
            int number = in.readTag();
            switch (number) {
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type (1*8+2); a repeated field
                // overwrites the earlier value.
                case 10:
                    this.value = in.readString();
                    break;
                default:
                    // A false return from the base class ends parsing, just as a zero tag does.
                    if (super.storeUnknownField(in, number)) {
                        break;
                    }

                    return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutput out) throws IOException {
        if (this.value != null) {
            out.writeString(1, this.value);
        }

        super.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        int size = super.getSerializedSize();
        if (this.value != null) {
            size += CodedOutput.computeStringSize(1, this.value);
        }

        return size;
    }
}
