/*
 * A message holding five optional string fields numbered 1 to 5, read from and written in protobuf
 * wire format. Unknown fields are kept by the superclass and written back after the known ones.
 * getSerializedSize must count exactly what writeTo emits.
 */
package unnamed;

import java.io.IOException;

public final class StringFieldsMessage extends ExtendableMessage3<StringFieldsMessage> {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;

    @Override
    public final MessageBase mergeFrom(CodedInput in) throws IOException {
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.firstValue = in.readString();
                    break;
                case 18:
                    this.secondValue = in.readString();
                    break;
                case 26:
                    this.thirdValue = in.readString();
                    break;
                case 34:
                    this.fourthValue = in.readString();
                    break;
                case 42:
                    this.fifthValue = in.readString();
                    break;
                default:
                    // When the superclass declines to store the field, parsing stops and the
                    // message is returned as read so far.
                    if (!super.storeUnknownField(in, tag)) {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutput out) throws IOException {
        String firstValue = this.firstValue;
        if (firstValue != null) {
            out.writeString(1, firstValue);
        }
        String secondValue = this.secondValue;
        if (secondValue != null) {
            out.writeString(2, secondValue);
        }
        String thirdValue = this.thirdValue;
        if (thirdValue != null) {
            out.writeString(3, thirdValue);
        }
        String fourthValue = this.fourthValue;
        if (fourthValue != null) {
            out.writeString(4, fourthValue);
        }
        String fifthValue = this.fifthValue;
        if (fifthValue != null) {
            out.writeString(5, fifthValue);
        }
        super.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        int size = super.getSerializedSize();
        String firstValue = this.firstValue;
        if (firstValue != null) {
            size += CodedOutput.computeStringSize(1, firstValue);
        }
        String secondValue = this.secondValue;
        if (secondValue != null) {
            size += CodedOutput.computeStringSize(2, secondValue);
        }
        String thirdValue = this.thirdValue;
        if (thirdValue != null) {
            size += CodedOutput.computeStringSize(3, thirdValue);
        }
        String fourthValue = this.fourthValue;
        if (fourthValue != null) {
            size += CodedOutput.computeStringSize(4, fourthValue);
        }
        String fifthValue = this.fifthValue;
        return fifthValue != null ? size + CodedOutput.computeStringSize(5, fifthValue) : size;
    }
}
