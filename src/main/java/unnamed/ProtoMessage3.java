/*
 * Protocol-buffer message with a string (field 1), an enum-checked int (field 2), a repeated int
 * (field 3) and a nested Payload (field 4). mergeFrom reads tags into the current object and stops
 * at tag 0, or at an unrecognized tag for which storeUnknownField returns false. Repeated values
 * are appended to any already held. writeTo and getSerializedSize must cover the same fields with
 * the same numbers, so the computed size matches the bytes written.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage3 extends ExtendableMessage3<ProtoMessage3> {
  
  
  public String name = null;
  public Integer mode = null;
  public int[] values = ProtoUtil.EMPTY_INT_ARRAY;
  public Payload nested = null;

  public ProtoMessage3() {
    this.unknownFields = null;
    // A serialized size is never negative, so -1 cannot be confused with a computed size.
    this.cachedSize = -1;
  }
  
  private final ProtoMessage3 parseFields(CodedInput input) throws IOException {
    while(true) {
      int tag = input.readTag();
      // Each tag is the field number times 8 plus the wire type: 10 is field 1 length-delimited,
      // 16 is field 2 varint, 24 is field 3 varint, 26 is field 3 packed, and 34 is field 4 as a
      // message.
      switch(tag) {
      case 0: 
        return this;

      case 10:
        this.name = input.readString();
        break;
      
      case 16:
        int start = input.getPosition();
        try {
          int value = input.readInt32();
          EnumValidator.validate(value);
          this.mode = value;
        } catch (IllegalArgumentException e) {
          // Rewinding to just after the tag lets storeUnknownField read the rejected value again
          // and keep it as an unknown field instead of dropping it.
          input.rewindToPosition(start);
          storeUnknownField(input, tag);
        }
        break;

      case 24:
        // count includes the current element. The loop reads count minus 1 values, each followed
        // by the next tag, then reads the last value without one. Example: with 2 values held and
        // count 3, there are 5 slots; slots 2 and 3 are read in the loop and slot 4 after it.
        int count = ProtoUtil.getRepeatedFieldArrayLength(input, 24);
        int length = this.values == null ? 0 : this.values.length;
        int[] newValues = new int[length + count];

        if(length != 0) {
          System.arraycopy(this.values, 0, newValues, 0, length);
        }

        for(; length < newValues.length - 1; ++length) {
          newValues[length] = input.readInt32();
          input.readTag();
        }

        newValues[length] = input.readInt32();
        this.values = newValues;
        break;

      case 26:
        // packed encoding: count the elements first, then read them
        int limit = input.pushLimit(input.readInt32());
        start = input.getPosition();

        int[] targetArray;
        for(count = 0; input.getBytesUntilLimit() > 0; ++count) {
          input.readInt32();
        }

        input.rewindToPosition(start);
        length = this.values == null ? 0 : this.values.length;
        targetArray = new int[length + count];

        if(length != 0) {
          System.arraycopy(this.values, 0, targetArray, 0, length);
        }

        for(; length < targetArray.length; ++length) {
          targetArray[length] = input.readInt32();
        }

        this.values = targetArray;
        // Restores the enclosing limit saved by pushLimit, so later fields are read past the
        // packed block.
        input.popLimit(limit);
        break;

      case 34:
        if(this.nested == null) {
          this.nested = new Payload();
        }

        input.readMessage(this.nested);
        break;

      default:
        if(!super.storeUnknownField(input, tag)) {
          return this;
        }
      }
    }
  }
  
  @Override
  public final MessageBase mergeFrom(CodedInput input) throws IOException {
    return parseFields(input);
  }

  @Override
  public final void writeTo(CodedOutput out) throws IOException {
    String name;
    if((name = this.name) != null) {
      out.writeString(1, name);
    }
    
    Integer mode;
    if((mode = this.mode) != null) {
      out.writeInt32(2, mode.intValue());
    }
    
    // Values are always written unpacked, as one tag-3 entry each, even if they were read packed.
    if(this.values != null && this.values.length > 0) {
      for(int i = 0; i < this.values.length; ++i) {
        out.writeInt32(3, this.values[i]);
      }
    }
    
    Payload nested;
    
    if((nested = this.nested) != null) {
      out.writeMessage(4, nested);
    }
    
    super.writeTo(out);
  }
  
  @Override
  public final int getSerializedSize() {
    int size = super.getSerializedSize();
    String name;
    if((name = this.name) != null) {
      size += CodedOutput.computeStringSize(1, name);
    }

    Integer mode;
    if((mode = this.mode) != null) {
      size += CodedOutput.computeInt32Size(2, mode.intValue());
    }

    if(this.values != null && this.values.length > 0) {
      int dataSize = 0;

      for(int i = 0; i < this.values.length; ++i) {
        dataSize += CodedOutput.computeInt32SizeNoTag(this.values[i]);
      }

      // one tag byte per element
      size = size + dataSize + this.values.length * 1;
    }

    Payload nested;
    if((nested = this.nested) != null) {
      size += CodedOutput.computeMessageSize(4, nested);
    }

    return size;
  }

}
