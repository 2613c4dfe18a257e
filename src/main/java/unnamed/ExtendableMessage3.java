/*
 * Base for generated messages that keep fields they do not recognise. storeUnknownField copies a
 * skipped field's bytes into unknownFields, grouped by field number, and writeTo and
 * getSerializedSize emit and count those groups, so unknown data survives a parse and re-serialise
 * round trip; subclasses handle their own fields and then call these super methods.
 */
package unnamed;

import java.io.IOException;

public abstract class ExtendableMessage3<M extends ExtendableMessage3<M>> extends MessageBase {
    public SparseObjectArray unknownFields;

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
        if (this.unknownFields != null) {
            for (int i = 0; i < this.unknownFields.size(); i++) {
                this.unknownFields.valueAt(i).writeTo(codedOutput);
            }
        }
    }

    public final boolean storeUnknownField(CodedInput codedInput, int tag) throws IOException {
        // The tag has already been read, so this marks the start of the field body.
        int startPosition = codedInput.getPosition();
        // If skipField reports false nothing is stored and false is returned, which ends a
        // subclass parse loop.
        if (!codedInput.skipField(tag)) {
            return false;
        }
        // The low three bits hold the wire type; for example tag 26 gives field 3.
        int fieldNumber = tag >>> 3;
        LengthDelimited lengthDelimited = new LengthDelimited(tag, codedInput.getData(startPosition, codedInput.getPosition() - startPosition));
        UnknownField2 unknownField2 = null;
        if (this.unknownFields == null) {
            this.unknownFields = new SparseObjectArray();
        } else {
            unknownField2 = this.unknownFields.get(fieldNumber);
        }
        // Repeated occurrences of one field number accumulate in the same UnknownField2 in arrival
        // order.
        if (unknownField2 == null) {
            unknownField2 = new UnknownField2();
            this.unknownFields.put(fieldNumber, unknownField2);
        }
        unknownField2.add(lengthDelimited);
        return true;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (this.unknownFields != null) {
            for (int i = 0; i < this.unknownFields.size(); i++) {
                size += this.unknownFields.valueAt(i).computeSerializedSize();
            }
        }
        return size;
    }

    @Override
    public final MessageBase copy() throws CloneNotSupportedException {
        return (ExtendableMessage3) clone();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ExtendableMessage3 clone = (ExtendableMessage3) super.copy();
        MessageMerger.cloneUnknownFields(this, clone);
        return clone;
    }
}
