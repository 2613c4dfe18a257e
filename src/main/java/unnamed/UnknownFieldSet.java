/*
 * Keeps fields as parallel arrays of tags and values, where each tag holds a field number above
 * its low three bits and a wire type in those bits, e.g. tag 18 is field 2 with type 2. storeField
 * appends in arrival order while the set is mutable, and makeImmutable stops further appends.
 * merge joins two sets into a new mutable one. The write methods walk the arrays forward or
 * backward to match the FieldWriter's order. The two size methods cache their sum in memoizedSize.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth.zzcl;
import com.google.android.gms.internal.firebase_auth.zzdk;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Shared immutable instance with zero-length arrays; storeField on it throws
     * UnsupportedOperationException.
     */
    public static final UnknownFieldSet empty = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    /**
     * -1 means not yet computed; any other value is returned as is by both size methods.
     */
    public int memoizedSize;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public static UnknownFieldSet getEmpty() {
        return empty;
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    /**
     * The first set's entries come first, then the second's: counts 2 and 3 give 5 entries, with
     * the second's at indexes 2 to 4. The arrays are exactly the total length and the value
     * objects are shared, not cloned, so the result's first storeField grows the arrays.
     */
    public static UnknownFieldSet merge(UnknownFieldSet first, UnknownFieldSet second) {
        int i = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, i);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] values = Arrays.copyOf(first.values, i);
        System.arraycopy(second.values, 0, values, first.count, second.count);
        return new UnknownFieldSet(i, tags, values, true);
    }

    public UnknownFieldSet() {
        // Starts with room for 8 fields before storeField must grow the arrays.
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.memoizedSize = -1;
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    public final void writeDescendingTo(FieldWriter writer) throws IOException {
        int i;
        // Each entry goes out as a message-set item under its field number, in reverse for a
        // DESCENDING writer and in stored order otherwise.
        if (writer.fieldOrder() == ProtoMessage.WriteOrder.DESCENDING) {
            for (i = this.count - 1; i >= 0; i--) {
                writer.writeMessageSetItem(this.tags[i] >>> 3, this.values[i]);
            }
            return;
        }
        for (i = 0; i < this.count; i++) {
            writer.writeMessageSetItem(this.tags[i] >>> 3, this.values[i]);
        }
    }

    public final void writeTo(FieldWriter writer) throws IOException {
        int i;
        if (this.count != 0) {
            // ASCENDING writes in stored order; any other order walks from the last entry back to
            // the first.
            if (writer.fieldOrder() == ProtoMessage.WriteOrder.ASCENDING) {
                for (i = 0; i < this.count; i++) {
                    writeField(this.tags[i], this.values[i], writer);
                }
                return;
            }
            for (i = this.count - 1; i >= 0; i--) {
                writeField(this.tags[i], this.values[i], writer);
            }
        }
    }

    public static void writeField(int i, Object obj, FieldWriter writer) throws IOException {
        // The low three bits choose the cast and write call: 0 and 1 as Long, 2 as ByteString2, 3
        // as a nested set and 5 as Integer; types 4, 6 and 7 throw.
        switch (i & 7) {
            case 0:
                writer.writeUInt64(i >>> 3, ((Long) obj).longValue());
                return;
            case 1:
                writer.writeFixed64(i >>> 3, ((Long) obj).longValue());
                return;
            case 2:
                writer.writeBytes(i >>> 3, (ByteString2) obj);
                return;
            case 3:
                // The nested set sits between start and end markers; in reverse order the end
                // marker is written first and the start marker last, mirroring the reversed field
                // order.
                if (writer.fieldOrder() == ProtoMessage.WriteOrder.ASCENDING) {
                    writer.writeStartGroup(i >>> 3);
                    ((UnknownFieldSet) obj).writeTo(writer);
                    writer.writeEndGroup(i >>> 3);
                    return;
                }
                writer.writeEndGroup(i >>> 3);
                ((UnknownFieldSet) obj).writeTo(writer);
                writer.writeStartGroup(i >>> 3);
                return;
            case 5:
                writer.writeFixed32(i >>> 3, ((Integer) obj).intValue());
                return;
            default:
                throw new RuntimeException(zzdk.e());
        }
    }

    public final int getSerializedSize() {
        int size = 0;
        if (this.memoizedSize != -1) {
            return this.memoizedSize;
        }
        for (int i = 0; i < this.count; i++) {
            // Requires every value to be a ByteString2; any other value makes the cast throw
            // ClassCastException.
            size = (size + zzcl.b(this.tags[i] >>> 3, (ByteString2) this.values[i]));
        }
        this.memoizedSize = size;
        return size;
    }

    public final int getSerializedSizeAsMessageSet() {
        int size = 0;
        if (this.memoizedSize != -1) {
            return this.memoizedSize;
        }
        for (int i = 0; i < this.count; i++) {
            int fieldNumber = this.tags[i] >>> 3;
            switch (this.tags[i] & 7) {
                case 0:
                    size = (size + zzcl.b(fieldNumber, ((Long) this.values[i]).longValue()));
                    break;
                case 1:
                    size = (size + zzcl.d(fieldNumber, ((Long) this.values[i]).longValue()));
                    break;
                case 2:
                    size = (size + zzcl.a(fieldNumber, (ByteString2) this.values[i]));
                    break;
                case 3:
                    // A group adds twice the zzcl.a result for its field number plus the nested
                    // set's own size.
                    size = (size + ((zzcl.a(fieldNumber) << 1) + ((UnknownFieldSet) this.values[i]).getSerializedSizeAsMessageSet()));
                    break;
                case 5:
                    size = (size + zzcl.d(fieldNumber, ((Integer) this.values[i]).intValue()));
                    break;
                default:
                    throw new IllegalStateException(zzdk.e());
            }
        }
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (!(obj instanceof UnknownFieldSet)) {
                return false;
            }
            UnknownFieldSet other = (UnknownFieldSet) obj;
            // Equal only with the same count and the same tag and value at each index, so the same
            // fields stored in another order compare unequal.
            if (this.count != other.count) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                if (this.tags[i] != other.tags[i]) {
                    return false;
                }
            }
            for (int i = 0; i < this.count; i++) {
                if (!this.values[i].equals(other.values[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int tagsHash = 17;
        for (int i = 0; i < this.count; i++) {
            // Mixes the count, tags and values in order, so equal sets hash alike; an empty set
            // gives ((0+527)*31+17)*31+17 = 506991.
            tagsHash = tagsHash * 31 + this.tags[i];
        }
        int valuesHash = 17;
        for (int i = 0; i < this.count; i++) {
            valuesHash = valuesHash * 31 + this.values[i].hashCode();
        }
        return (((this.count + 527) * 31 + tagsHash) * 31) + valuesHash;
    }

    public final void printWithIndent(StringBuilder stringBuilder, int i) {
        for (int i2 = 0; i2 < this.count; i2++) {
            // Each entry is printed under its field number as text, e.g. tag 18 as "2".
            MessagePrinter.printField(stringBuilder, i, String.valueOf(this.tags[i2] >>> 3), this.values[i2]);
        }
    }

    public final void storeField(int i, Object obj) {
        if (this.mutable) {
            if (this.count == this.tags.length) {
                // Grows by 8 while count is under 4 and by half of count otherwise: a full 8-slot
                // set grows to 12, then 18, and a full merged set of 2 grows to 10.
                int i2 = this.count < 4 ? 8 : this.count >> 1;
                int i3 = this.count + i2;
                this.tags = Arrays.copyOf(this.tags, i3);
                this.values = Arrays.copyOf(this.values, i3);
            }
            this.tags[this.count] = i;
            this.values[this.count] = obj;
            this.count++;
            return;
        }
        throw new UnsupportedOperationException();
    }
}
