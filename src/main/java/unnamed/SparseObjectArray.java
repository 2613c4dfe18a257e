package unnamed;

/**
 * Sorted int keys map to values. Entries 0 to size-1 of keys and values hold the mappings, with
 * keys ascending; slots from size upward are spare capacity.
 */
public final class SparseObjectArray implements Cloneable {
    /**
     * Marks a slot whose value was removed; {@link #put} may reuse such a slot.
     */
    public static final UnknownField2 DELETED = new UnknownField2();

    public boolean garbage = false;

    /**
     * The int->Object mappings for this SparseObjectArray.
     * The keys array is kept packed.
     */
    public int[] keys;
    public UnknownField2[] values;

    /**
     * The number of mappings in this SparseObjectArray.
     */
    public int size;

    /**
     * Creates an empty SparseObjectArray with a default capacity.
     */
    public SparseObjectArray() {
        this(10);
    }

    /**
     * Constructs a SparseObjectArray with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of this SparseObjectArray.
     */
    public SparseObjectArray(int initialCapacity) {
        // Capacity is rounded up before allocation, so the default of 10 gives arrays of length
        // 13.
        initialCapacity = idealIntArraySize(initialCapacity);

        keys = new int[initialCapacity];
        values = new UnknownField2[initialCapacity];
        size = 0;
    }

    /**
     * Rounds the needed element count up so that the backing byte size is
     * a power of two minus 12.
     */
    public static int idealIntArraySize(int need) {
        // Example: need 10 gives 40 bytes. The first candidate that is at least 40 is 64 - 12 =
        // 52, so 13 is returned. If no candidate fits, bytes is left as is.
        int bytes = need << 2;
        for (int shift = 4; shift < 32; shift++) {
            int candidate = (1 << shift) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Does a binary search for the given key.
     *
     * @param key The key to search for.
     * @return The index of the key if it is present, else ~(index of the next
     * higher key).
     */
    private final int binarySearch(int key) {
        // Only the live range 0 to size-1 is searched, and it must be sorted ascending.
        int hi = this.size - 1;
        int lo = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;

            int midVal = this.keys[mid];
            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid; // value found
            }
        }
        // Example: keys {2, 5, 9} searched for 6 return ~2, which is -3. Callers undo this with ~
        // to get the insertion index.
        return ~lo; // value not present
    }

    /**
     * Gets the number of key/value mappings contained in this
     * SparseObjectArray.
     *
     * @return The number of key/value mappings contained in this
     * SparseObjectArray.
     */
    public final int size() {
        return this.size;
    }

    /**
     * Sets the given value for the given key.
     *
     * @param key   The key for which to set the value.
     * @param value The value to set.
     */
    public final void put(int key, UnknownField2 value) {
        int i = binarySearch(key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            i = ~i;

            // The slot at the insertion point lies between its neighbours' keys, so a removed slot
            // there can be reused without breaking the sort. The check i < size keeps this to live
            // slots.
            if (i < this.size && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                // Growth happens only when every slot is used. The new length comes from
                // idealIntArraySize(size + 1).
                if (this.size >= this.keys.length) {
                    int n = idealIntArraySize(this.size + 1);

                    int[] nkeys = new int[n];
                    UnknownField2[] nvalues = new UnknownField2[n];

                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

                    this.keys = nkeys;
                    this.values = nvalues;
                }

                // Shifts the tail up one slot to open index i; this is skipped when appending at
                // the end.
                if (this.size - i != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                this.size++;
            }
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public final UnknownField2 get(int key) {
        int i = binarySearch(key);

        // A removed slot keeps its key but reads as absent.
        if (i < 0 || this.values[i] == DELETED) {
            return null;
        } else {
            return this.values[i];
        }
    }

    /**
     * Returns the value for the given <code>index</code>.
     */
    public final UnknownField2 valueAt(int index) {
        // Index runs over 0 to size-1 in key order; a removed slot returns DELETED itself.
        return this.values[index];
    }

    /**
     * Returns a copy of all key-value pairs.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The copy is sized to the live count, so spare capacity is not carried over. Each
        // non-null value is cloned, and null values stay null.
        int keysSize = this.size;
        SparseObjectArray clone = new SparseObjectArray(keysSize);
        System.arraycopy(this.keys, 0, clone.keys, 0, keysSize);
        for (int i = 0; i < keysSize; i++) {
            if (this.values[i] != null) {
                clone.values[i] = (UnknownField2) this.values[i].clone();
            }
        }
        clone.size = keysSize;
        return clone;
    }

    /**
     * Compares the specified object with this SparseObjectArray for equality.
     *
     * @param o the object to be compared with this SparseObjectArray.
     * @return <code>true</code> if the specified object is equal to this
     * SparseObjectArray, otherwise <code>false</code>.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof SparseObjectArray))
            return false;
        SparseObjectArray mine = this;

        SparseObjectArray aoa = (SparseObjectArray) o;
        int size = mine.size;

        if (size != aoa.size)
            return false;

        int[] mKeys = mine.keys;
        int[] aKeys = aoa.keys;

        // Only live entries are compared, so differing spare capacity does not affect equality.
        for (int i = 0; i < size; i++) {
            if (mKeys[i] != aKeys[i])
                return false;
        }

        UnknownField2[] mValues = mine.values;
        UnknownField2[] aValues = aoa.values;

        for (int i = 0, count = mine.size; i < count; i++) {
            if (!mValues[i].equals(aValues[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns the hash code of this object.
     *
     * @return the hash of this SparseObjectArray.
     */
    @Override
    public final int hashCode() {
        // Hashes the same keys and values, in the same order, that equals compares.
        int hash = 17;
        int size = this.size;

        for (int i = 0; i < size; i++) {
            int k = this.keys[i];
            UnknownField2 v = this.values[i];

            hash = 31 * hash + k;
            hash = 31 * hash + v.hashCode();
        }

        return hash;
    }
}
