/*
 * Protocol-buffer message with an optional int in field 1, kept only when EnumValidator accepts
 * it, and a repeated int in field 2. Parsing appends field-2 values whether they come unpacked or
 * packed, and passes other tags to the base class. Writing emits field 2 unpacked, then the base
 * class's content.
 */
package unnamed;

import java.io.IOException;

/**
 * Message with an optional enum-validated int field and a repeated int field.
 */
public final class IntListMessage
        extends ExtendableMessage3<IntListMessage> {

    public Integer tag1Value = null;

    public int[] values = ProtoUtil.EMPTY_INTS;

    public IntListMessage() {

        this.unknownFields = null;
        this.cachedSize = -1;
    }

    private final IntListMessage mergeFrom(CodedInput in) throws IOException {

        int length;
        int[] newArray;
        int position;
        for (; ; ) {
            // Tag 8 is field 1 as a varint, 16 is field 2 as a varint, and 18 is field 2
            // length-delimited (packed). Tag 0 marks the end of input.
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    position = in.getPosition();
                    try {
                        int value = in.readInt32();
                        EnumValidator.validate(value);
                        this.tag1Value = value;
                    } catch (IllegalArgumentException e) {
                        // A value that fails validation is not assigned: the stream is rewound to
                        // the value's start and the whole field goes to storeUnknownField.
                        in.rewindToPosition(position);
                        super.storeUnknownField(in, tag);
                    }
                    break;
                }
                case 16: {
                    // Example: with 2 existing values and a returned length of 3, the new array
                    // has 5 slots and the first 2 are copied. The loop reads slots 2 and 3, each
                    // followed by the next tag. The last value is read without a tag, so the outer
                    // readTag picks up the following field.
                    length = ProtoUtil.repeatedFieldArrayLength(in, 16);
                    position = (this.values == null ? 0 : this.values.length);
                    newArray = new int[position + length];
                    if (position != 0)
                        System.arraycopy(this.values, 0, newArray, 0, position);
                    for (; position < newArray.length - 1; position++) {
                        newArray[position] = in.readInt32();
                        in.readTag();
                    }
                    newArray[position] = in.readInt32();
                    this.values = newArray;
                    break;
                }
                case 18: {
                    // Packed encoding: count the elements inside the limit, then read them
                    int limit = in.pushLimit(in.readInt32());
                    int arrayLength = 0;
                    position = in.getPosition();
                    while (in.getBytesUntilLimit() > 0) {
                        in.readInt32();
                        arrayLength++;
                    }
                    // The first pass only counts varints up to the limit. Rewinding lets the
                    // second pass fill an exactly sized array; for example, 3 packed values after
                    // 2 existing ones give 5 slots.
                    in.rewindToPosition(position);
                    position = (this.values == null ? 0 : this.values.length);
                    newArray = new int[position + arrayLength];
                    if (position != 0)
                        System.arraycopy(this.values, 0, newArray, 0, position);
                    for (int i = position; i < newArray.length; i++)
                        newArray[i] = in.readInt32();
                    this.values = newArray;
                    in.popLimit(limit);
                    break;
                }
                default:
                    // When storeUnknownField returns false, parsing stops and the message is
                    // returned with what was read so far.
                    if (!super.storeUnknownField(in, tag)) {
                        return this;
                    }
                    break;
            }
        }

    }

    @Override
    public final MessageBase readFrom(CodedInput in)
            throws IOException {
        this.mergeFrom(in);
        return this;
    }

    @Override
    public final void writeTo(CodedOutput output) throws IOException {

        Integer localInteger = this.tag1Value;
        if (localInteger != null)
            output.writeInt32(1, localInteger);
        if ((this.values != null) && (this.values.length > 0))
            for (int i = 0; i < this.values.length; i++)
                output.writeInt32(2, this.values[i]);
        super.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {

        int size = super.getSerializedSize();
        Integer localInteger = this.tag1Value;
        if (localInteger != null)
            size += CodedOutput.computeInt32Size(1, localInteger);
        if ((this.values != null) && (this.values.length > 0)) {
            int j = 0;
            for (int k = 0; k < this.values.length; k++) {
                j += CodedOutput.computeInt32SizeNoTag(this.values[k]);
            }
            // Field 2's tag, 16, fits in one varint byte, so each element adds one tag byte to its
            // value bytes. For example, values 1 and 300 take 1 + 2 value bytes plus 2 tag bytes,
            // 5 in all.
            size = size + j + 1 * this.values.length;
        }
        return size;

    }
}
