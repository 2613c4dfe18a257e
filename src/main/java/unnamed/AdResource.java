/*
 * Holds one message and converts it to and from the protobuf wire format. parseFrom merges tagged
 * fields from a CodedInput into this instance: it replaces scalar fields, reads into any nested
 * message already present and appends to the two repeated arrays. It stops at tag 0 or at an
 * unknown tag the superclass does not store. writeTo emits the set fields in field-number order,
 * then whatever the superclass writes, and getSerializedSize must count exactly the bytes writeTo
 * produces. Unset optional fields are null and are left out.
 */
package unnamed;

import java.io.IOException;

public final class AdResource extends ExtendableMessage3<AdResource> {
    /**
     * Lazily created zero-length array shared by all callers of emptyArray; volatile so a value
     * published under the lock is seen by threads that skip the lock.
     */
    public static volatile AdResource[] emptyArrayCache;
    public Integer requestType = null;
    public String requestUrl = null;
    public StateMessage targetSpec = null;
    public ProtoRange sizeSpec = null;
    public Integer maxCount = null;
    /**
     * Repeated field 6; parsing replaces this array with a longer copy rather than changing it in
     * place.
     */
    public int[] flagValues = ProtoUtil.EMPTY_INT_ARRAY;
    public String mimeType = null;
    public Integer resourceType = null;
    public String[] extraUrls = ProtoUtil.EMPTY_STRING_ARRAY;

    /**
     * Each tag is field number times 8 plus wire type, so 8 is field 1 as a varint, 18 is field 2
     * length-delimited, and so on.
     */
    private final AdResource mergeFromStream(CodedInput in) throws IOException {
        while (true) {
            int i;
            int readTag = in.readTag();
            int[] rhs;
            int i2;
            switch (readTag) {
                case 0:
                    return this;
                case 8:
                    this.requestType = in.readInt32();
                    break;
                case 18:
                    this.requestUrl = in.readString();
                    break;
                case 26:
                    // Reuses an existing nested message, so a later occurrence of field 3 is read
                    // into the same object.
                    if (this.targetSpec == null) {
                        this.targetSpec = new StateMessage();
                    }
                    in.readMessage(this.targetSpec);
                    break;
                case 34:
                    if (this.sizeSpec == null) {
                        this.sizeSpec = new ProtoRange();
                    }
                    in.readMessage(this.sizeSpec);
                    break;
                case 40:
                    this.maxCount = in.readInt32();
                    break;
                case 48:
                    // Unpacked form of field 6. ProtoUtil supplies the number of values ahead, old
                    // values are copied to the front and new ones appended; e.g. 2 held values
                    // plus 3 incoming entries give a 5-slot array with the new values in slots 2
                    // to 4.
                    i2 = ProtoUtil.repeatedFieldArrayLength(in, 48);
                    rhs = this.flagValues;
                    i = rhs == null ? 0 : rhs.length;
                    rhs = new int[(i2 + i)];
                    if (i != 0) {
                        System.arraycopy(this.flagValues, 0, rhs, 0, i);
                        i2 = i;
                    } else {
                        i2 = i;
                    }
                    // The tag between values is consumed here. The last value is read without its
                    // following tag, so the outer loop's readTag sees that tag.
                    while (i2 < rhs.length - 1) {
                        rhs[i2] = in.readInt32();
                        in.readTag();
                        i2++;
                    }
                    rhs[i2] = in.readInt32();
                    this.flagValues = rhs;
                    break;
                case 50:
                    // Packed form of field 6: the length prefix bounds reading, and i2 keeps the
                    // previous limit for popLimit. Values are counted by reading them once, then
                    // the stream is rewound and read again into an array of exact size.
                    i2 = in.pushLimit(in.readRawVarint32());
                    int startPos = in.getPosition();
                    for (i = 0; in.getBytesUntilLimit() > 0; i++) {
                        in.readInt32();
                    }
                    in.rewindTo(startPos);
                    rhs = this.flagValues;
                    int length = rhs == null ? 0 : rhs.length;
                    int[] iArr = new int[(i + length)];
                    if (length != 0) {
                        System.arraycopy(this.flagValues, 0, iArr, 0, length);
                    }
                    // Appends after the copied values; e.g. 2 held plus 3 packed values fill slots
                    // 2 to 4 of a 5-slot array.
                    for (i = length; i < iArr.length; i++) {
                        iArr[i] = in.readInt32();
                    }
                    this.flagValues = iArr;
                    in.popLimit(i2);
                    break;
                case 58:
                    this.mimeType = in.readString();
                    break;
                case 64:
                    // Saves the position of the enum value; length is reused here only to hold
                    // that position.
                    length = in.getPosition();
                    try {
                        i2 = in.readInt32();
                        // Only 0 to 3 are accepted. Any other value rewinds to the saved position
                        // and goes to storeUnknownField, leaving resourceType unchanged.
                        if (i2 < 0 || i2 > 3) {
                            throw new IllegalArgumentException(i2 + " is not a valid enum" + " AdResourceType");
                        }
                        this.resourceType = i2;
                    } catch (IllegalArgumentException e) {
                        in.rewindTo(length);
                        storeUnknownField(in, readTag);
                    }
                    break;
                case 74:
                    // Repeated field 9 is merged like the unpacked int case: old strings first,
                    // then one string per incoming entry, with the tag between strings consumed
                    // inside the loop.
                    i2 = ProtoUtil.repeatedFieldArrayLength(in, 74);
                    String[] strArr = this.extraUrls;
                    i = strArr == null ? 0 : strArr.length;
                    String[] strArr2 = new String[(i2 + i)];
                    if (i != 0) {
                        System.arraycopy(this.extraUrls, 0, strArr2, 0, i);
                        i2 = i;
                    } else {
                        i2 = i;
                    }
                    while (i2 < strArr2.length - 1) {
                        strArr2[i2] = in.readString();
                        in.readTag();
                        i2++;
                    }
                    strArr2[i2] = in.readString();
                    this.extraUrls = strArr2;
                    break;
                default:
                    // A tag the superclass will not store ends parsing, and the message is
                    // returned as read so far.
                    if (super.storeUnknownField(in, readTag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public AdResource() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    public static AdResource[] emptyArray() {
        // Double-checked locking on the shared MessageMerger.LOCK: the second null check inside
        // the block stops two threads that both saw null from each creating an array.
        if (emptyArrayCache == null) {
            synchronized (MessageMerger.LOCK) {
                if (emptyArrayCache == null) {
                    emptyArrayCache = new AdResource[0];
                }
            }
        }
        return emptyArrayCache;
    }

    @Override
    public final MessageBase parseFrom(CodedInput in) throws IOException {
        return mergeFromStream(in);
    }

    @Override
    public final void writeTo(CodedOutput out) throws IOException {
        // requestType is unboxed without a null check, so it must be set before writing; every
        // other field is written only when set.
        out.writeInt32(1, this.requestType.intValue());
        if (this.requestUrl != null) {
            out.writeString(2, this.requestUrl);
        }
        if (this.targetSpec != null) {
            out.writeMessage(3, this.targetSpec);
        }
        if (this.sizeSpec != null) {
            out.writeMessage(4, this.sizeSpec);
        }
        if (this.maxCount != null) {
            out.writeInt32(5, this.maxCount.intValue());
        }
        // Each int goes out with its own field-6 tag, even if it was read in packed form.
        if (this.flagValues != null && this.flagValues.length > 0) {
            for (int i = 0; i < this.flagValues.length; i++) {
                out.writeInt32(6, this.flagValues[i]);
            }
        }
        if (this.mimeType != null) {
            out.writeString(7, this.mimeType);
        }
        if (this.resourceType != null) {
            out.writeInt32(8, this.resourceType.intValue());
        }
        // Null entries are skipped here, and getSerializedSize skips them the same way.
        if (this.extraUrls != null && this.extraUrls.length > 0) {
            for (int i2 = 0; i2 < this.extraUrls.length; i2++) {
                String str = this.extraUrls[i2];
                if (str != null) {
                    out.writeString(9, str);
                }
            }
        }
        super.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        int i;
        // Counts field 1 unconditionally, matching writeTo.
        int size = super.getSerializedSize() + CodedOutput.computeInt32Size(1, this.requestType.intValue());
        if (this.requestUrl != null) {
            size += CodedOutput.computeStringSize(2, this.requestUrl);
        }
        if (this.targetSpec != null) {
            size += CodedOutput.computeMessageSize(3, this.targetSpec);
        }
        if (this.sizeSpec != null) {
            size += CodedOutput.computeMessageSize(4, this.sizeSpec);
        }
        if (this.maxCount != null) {
            size += CodedOutput.computeInt32Size(5, this.maxCount.intValue());
        }
        if (this.flagValues != null && this.flagValues.length > 0) {
            i = 0;
            for (int i2 = 0; i2 < this.flagValues.length; i2++) {
                i += CodedOutput.computeInt32SizeNoTag(this.flagValues[i2]);
            }
            // Each field-6 tag takes one byte, so one byte is added per value; e.g. values 1 and
            // 300 take 1 and 2 varint bytes plus 2 tag bytes, 5 in all.
            size = (size + i) + (this.flagValues.length * 1);
        }
        if (this.mimeType != null) {
            size += CodedOutput.computeStringSize(7, this.mimeType);
        }
        if (this.resourceType != null) {
            size += CodedOutput.computeInt32Size(8, this.resourceType.intValue());
        }
        if (this.extraUrls != null && this.extraUrls.length > 0) {
            i = 0;
            int i3 = 0;
            for (int i4 = 0; i4 < this.extraUrls.length; i4++) {
                String str = this.extraUrls[i4];
                if (str != null) {
                    i3++;
                    i += CodedOutput.computeStringSizeNoTag(str);
                }
            }
            // Only non-null strings are counted, one tag byte each, matching writeTo.
            size = (size + i) + (i3 * 1);
        }
        return size;
    }
}
