/*
 * A protocol-buffer style message with six optional fields, each null when absent. mergeFrom
 * decodes tagged fields into them, writeTo emits the set ones in field-number order before the
 * base class output, and getSerializedSize adds up the same fields.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage5 extends ExtendableMessage3<ProtoMessage5> {
  
  public ProtoMessage5() {
    unknownFields = null;
    cachedSize = -1;
  }

  public Integer type = null;
  
  public NestedMessage2 nestedMessage = null;
  
  public Integer flags = null;
  
  public Integer sequence = null;
  
  public Integer priority = null;
  
  public Long timestamp = null;
  
  @Override
  public BaseMessage mergeFrom(CodedInput input) throws IOException {
    boolean done = false;
    while (!done) {
      // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, 18 is
      // field 2 length-delimited, 48 is field 6 as a varint, and 0 ends the input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        done = true;
        break;
      // Unrecognised tags go to the base class, and reading stops as soon as it declines to store
      // one.
      default: {
        if (!super.storeUnknownField(input, tag)) {
          done = true;
        }
        break;
      }
      case 8: {
        // an invalid enum value is kept as an unknown field
        final int startPos = input.getPosition();
        try {
          final int enumValue = input.readInt32();
          EnumValidator.validate(enumValue);
          this.type = enumValue;
        } catch (IllegalArgumentException e) {
          // Rewinding lets the raw varint be read again and kept with the unknown fields instead
          // of being dropped.
          input.rewindToPosition(startPos);
          storeUnknownField(input, tag);
        }
        break;
      }
      case 18: {
        // A repeated field 2 merges into the existing nested message instead of replacing it.
        if (nestedMessage == null) {
          this.nestedMessage = new NestedMessage2();
        }
        input.readMessage(this.nestedMessage);
        break;
      }
      case 24: {
        this.flags = input.readInt32();
        break;
      }
      case 32: {
        this.sequence = input.readInt32();
        break;
      }
      case 40: {
        this.priority = input.readInt32();
        break;
      }
      case 48: {
        this.timestamp = input.readInt64();
        break;
      }
      }
    }
    return this;
  }
  
  @Override
  public void writeTo(CodedOutput output) throws IOException {
    if (type != null) {
      output.writeInt32(1, type);
    }
    if (nestedMessage != null) {
      output.writeMessage(2, nestedMessage);
    }
    if (flags != null) {
      output.writeInt32(3, flags);
    }
    if (sequence != null) {
      output.writeInt32(4, sequence);
    }
    if (priority != null) {
      output.writeInt32(5, priority);
    }
    if (timestamp != null) {
      output.writeInt64(6, timestamp);
    }
    super.writeTo(output);
  }
  
  @Override
  public int getSerializedSize() {
    // Starts from the base class size so that whatever super.writeTo emits is counted too.
    int size = super.getSerializedSize();
    if (type != null) {
      size +=  CodedOutput.computeInt32Size(1, type);
    }
    if (nestedMessage != null) {
      size +=  CodedOutput.computeMessageSize(2, nestedMessage);
    }
    if (flags != null) {
      size +=  CodedOutput.computeInt32Size(3, flags);
    }
    if (sequence != null) {
      size +=  CodedOutput.computeInt32Size(4, sequence);
    }
    if (priority != null) {
      size +=  CodedOutput.computeInt32Size(5, priority);
    }
    if (timestamp != null) {
      size +=  CodedOutput.computeInt64Size(6, timestamp);
    }
    return size;
  }
  
}
