/*
 * Message with an optional integer field 1 (code) and an embedded message field 2 (payload).
 * Parsing loops over tags until end of input, writing emits the set fields in field order and then
 * the superclass's unknown fields, and getSerializedSize mirrors writeTo so the two must change
 * together.
 */
package unnamed;

public final class CodedMessage extends ExtendableMessage3<CodedMessage> {

  public java.lang.Integer code             = null;
  public NestedMessage2    payload;
  {
    unknownFields = null;
  }

  public CodedMessage() {
    payload = null;
    cachedSize = -1;
  }

  private CodedMessage mergeFrom(CodedInput __input) throws java.io.IOException {
    for (; ; ) {
      // Tags are field number shifted left by three plus wire type: 8 is field 1 varint, 18 is
      // field 2 length-delimited, and 0 means end of input.
      int tag = __input.readTag();
      switch (tag) {
        case 0: {
          return this;
        }
        case 8: {
          // The position just after the tag is saved so a rejected value can be reread as an
          // unknown field.
          int position = __input.getPosition();
          try {
            int value = (int) __input.readInt32();
            EnumValidator.validate(value);
            this.code = value;
          } catch (IllegalArgumentException e) {
            // Invalid enum values are kept as unknown fields
            __input.rewindToPosition(position);
            // After rewinding, the raw value is stored with its tag, so it is kept rather than
            // dropped, and code stays unchanged.
            storeUnknownField(__input, tag);
          }
          break;
        }
        case 18: {
          // Repeated occurrences of field 2 merge into the same payload object instead of
          // replacing it.
          if (this.payload == null) {
            this.payload = new NestedMessage2();
          }
          __input.readMessage(this.payload);
          break;
        }
        default: {
          // If the superclass cannot store the field, parsing stops and returns the message read
          // so far.
          if (!super.storeUnknownField(__input, tag)) {
            return this;
          }
          break;
        }

      }
    }
  }

  @Override public final MessageBase parseFrom(CodedInput input) throws java.io.IOException {
    return mergeFrom(input);
  }

  @Override public final void writeTo(CodedOutput output) throws java.io.IOException {
    if (this.code != null) {
      output.writeInt32(1, (int) this.code);
    }
    if (this.payload != null) {
      output.writeMessage(2, this.payload);
    }
    super.writeTo(output);
  }

  @Override public final int getSerializedSize() {
    int size = super.getSerializedSize();
    if (this.code != null) {
      size += CodedOutput.computeInt32Size(1, (int) this.code);
    }
    if (this.payload != null) {
      size += CodedOutput.computeMessageSize(2, this.payload);
    }
    return size;
  }
}
