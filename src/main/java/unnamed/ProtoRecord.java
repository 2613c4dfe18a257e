/*
 * Protocol-buffer style message with eight optional fields, numbered 1 to 8, each null when
 * absent. mergeFrom reads tagged fields until tag 0. writeTo emits each non-null field in
 * field-number order, followed by the inherited part. getSerializedSize adds up the same fields so
 * its result matches what writeTo produces. Values for fields 6, 7 and 8 pass through
 * EnumValidator, and a rejected value is kept as an unknown field instead of being set.
 */
package unnamed;

import java.io.IOException;

public final class ProtoRecord
        extends ExtendableMessage3<ProtoRecord> {

    public String name = null;
    public Payload header = null;
    public Integer count = null;
    public HeaderInfo details = null;
    public Integer code = null;
    public Integer status = null;
    public Integer flags = null;
    public Integer timeout = null;

    public ProtoRecord() {
        this.unknownFields = null;
        // -1 is the starting value for the cached size, distinct from any real byte count.
        this.cachedSize = -1;
    }

    private final ProtoRecord mergeFields(CodedInput input) throws IOException {
        ProtoRecord record = this;
        while (true) {
            // Each tag packs field number and wire type as number*8 + type. So 10 is field 1
            // length-delimited, 24 is field 3 varint, and 40 is field 5 varint. Tag 0 ends the
            // loop.
            int function = input.readTag();
            if (function == 0) {
                return this;
            }
            if (function != 10) {
                if (function != 18) {
                    if (function != 24) {
                        if (function != 34) {
                            // Field 5 is stored without validation, unlike fields 6 to 8.
                            if (function == 40) {
                                record.code = Integer.valueOf(input.readInt32());
                            } else if (function != 48) {
                                if (function != 56) {
                                    if (function != 64) {
                                        // Unrecognized tags are kept by the parent so they can be
                                        // written again. A false result from storeUnknownField
                                        // ends the merge early.
                                        if (!super.storeUnknownField(input, function)) {
                                            return this;
                                        }
                                    } else {
                                        // The position is saved before reading so a rejected value
                                        // can be rewound and stored whole as an unknown field. For
                                        // example, a value that EnumValidator rejects leaves
                                        // timeout unchanged and is written back out with the
                                        // inherited data.
                                        int k = input.getPosition();
                                        try {
                                            int l = input.readInt32();
                                            EnumValidator.validate(l);
                                            record.timeout = Integer.valueOf(l);
                                        } catch (IllegalArgumentException unused) {
                                            input.rewindToPosition(k);
                                            super.storeUnknownField(input, function);
                                        }
                                    }
                                } else {
                                    int k = input.getPosition();
                                    try {
                                        int l = input.readInt32();
                                        EnumValidator.validate(l);
                                        record.flags = Integer.valueOf(l);
                                    } catch (IllegalArgumentException unused) {
                                        input.rewindToPosition(k);
                                        super.storeUnknownField(input, function);
                                    }
                                }
                            } else {
                                // Field 6 takes the same rewind-on-invalid path; fields 6, 7 and 8
                                // all use the same validator.
                                int k = input.getPosition();
                                try {
                                    int l = input.readInt32();
                                    EnumValidator.validate(l);
                                    record.status = Integer.valueOf(l);
                                } catch (IllegalArgumentException unused) {
                                    input.rewindToPosition(k);
                                    super.storeUnknownField(input, function);
                                }
                            }
                        } else {
                            // An existing nested message is merged into rather than replaced, so
                            // repeated occurrences of field 4 combine.
                            if (record.details == null) {
                                record.details = new HeaderInfo();
                            }
                            input.readMessage(record.details);
                        }
                    } else {
                        record.count = Integer.valueOf(input.readInt32());
                    }
                } else {
                    if (record.header == null) {
                        record.header = new Payload();
                    }
                    input.readMessage(record.header);
                }
            } else {
                // For scalar fields such as 1 and 3, a repeated tag overwrites the earlier value,
                // so the last one wins.
                record.name = input.readString();
            }
        }
    }

    @Override
    public final MessageBase mergeFrom(CodedInput input) throws IOException {
        mergeFields(input);
        return this;
    }

    @Override
    public final void writeTo(CodedOutput output) throws IOException {
        if (name != null) {
            output.writeString(1, name);
        }
        if (header != null) {
            output.writeMessage(2, header);
        }
        if (count != null) {
            output.writeInt32(3, count.intValue());
        }
        if (details != null) {
            output.writeMessage(4, details);
        }
        if (code != null) {
            output.writeInt32(5, code.intValue());
        }
        if (status != null) {
            output.writeInt32(6, status.intValue());
        }
        if (flags != null) {
            output.writeInt32(7, flags.intValue());
        }
        if (timeout != null) {
            output.writeInt32(8, timeout.intValue());
        }
        // The inherited part, including fields kept by storeUnknownField, is written after the
        // known fields.
        super.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // Starts from the inherited size so unknown data is counted as well, matching writeTo.
        // Each field then adds its tag plus its encoded value length.
        int n = super.getSerializedSize();
        if (name != null) {
            n += CodedOutput.computeStringSize(1, name);
        }
        if (header != null) {
            n += CodedOutput.computeMessageSize(2, header);
        }
        if (count != null) {
            n += CodedOutput.computeInt32Size(3, count.intValue());
        }
        if (details != null) {
            n += CodedOutput.computeMessageSize(4, details);
        }
        if (code != null) {
            n += CodedOutput.computeInt32Size(5, code.intValue());
        }
        if (status != null) {
            n += CodedOutput.computeInt32Size(6, status.intValue());
        }
        if (flags != null) {
            n += CodedOutput.computeInt32Size(7, flags.intValue());
        }
        if (timeout != null) {
            n += CodedOutput.computeInt32Size(8, timeout.intValue());
        }
        return n;
    }
}
