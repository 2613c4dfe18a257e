/*
 * Backs a mutable or frozen string list with a raw Object list. Writes go through checkMutable and
 * bump modCount, get decodes elements lazily, and copies share the raw elements without decoding
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * String list whose elements are stored as String, LazyByteString or UTF-8 byte[]
 * and decoded to String on access.
 */
public final class LazyStringArray extends AbstractMessageList implements ListWithItems, RandomAccess {
	/**
	 * Shared empty instance, frozen in the static block so no caller can change it.
	 */
	public static final LazyStringArray EMPTY = new LazyStringArray();
	public static final ListWithItems EMPTY_VIEW = EMPTY;
	public final List<Object> list;

	static {
		EMPTY.makeImmutable();
	}

	public LazyStringArray() {
		this(10);
	}

	public LazyStringArray(int initialCapacity) {
		this(new ArrayList<Object>(initialCapacity));
	}

	public LazyStringArray(ArrayList<Object> list) {
		this.list = list;
	}

	public static String stringFromObject(Object o) {
		if (o instanceof String) {
			return (String)o;
		} else {
			// Any element that is neither a String nor a LazyByteString is treated as UTF-8 bytes;
			// any other type throws ClassCastException.
			return o instanceof LazyByteString?((LazyByteString)o).toUtf8String():Utf8Util.toUtf8String((byte[])o);
		}
	}

	@Override
	public final List<?> toRawList() {
		return Collections.unmodifiableList(this.list);
	}

	@Override
	public final ListWithItems copyList() {
		// A modifiable list is wrapped in an unmodifiable view; an already frozen one is returned
		// as is.
		return this.isModifiable()?new UnmodifiableStringList2(this):this;
	}

	@Override
	public final ProtoList mutableCopyWithCapacity(int capacity) {
		// Rejects a capacity smaller than the current size; the copy puts the same raw, still
		// undecoded elements into a new mutable list.
		if(capacity < this.size()) {
			throw new IllegalArgumentException();
		} else {
			ArrayList<Object> newList = new ArrayList<>(capacity);
			newList.addAll(this.list);
			return new LazyStringArray(newList);
		}
	}

	@Override
	public final Object getItemAt(int index) {
		return this.list.get(index);
	}

	@Override
	public final void addItem(LazyByteString value) {
		this.checkMutable();
		this.list.add(value);
		++this.modCount;
	}

	@Override
	public final void add(int index, Object element) {
		// The cast runs before the mutability check, so a non-String element throws
		// ClassCastException even on a frozen list.
		String str = (String)element;
		this.checkMutable();
		this.list.add(index, str);
		++this.modCount;
	}

	@Override
	public final boolean addAll(int index, Collection c) {
		this.checkMutable();
		Collection rawList = c;
		// Taking the raw list copies undecoded bytes over directly instead of decoding each one
		// through get.
		if(c instanceof ListWithItems) {
			rawList = ((ListWithItems)c).toRawList();
		}

		boolean changed = this.list.addAll(index, rawList);
		++this.modCount;
		return changed;
	}

	@Override
	public final boolean addAll(Collection c) {
		return this.addAll(this.size(), c);
	}

	@Override
	public final void clear() {
		this.checkMutable();
		this.list.clear();
		++this.modCount;
	}

	// Decodes the stored element and caches the String when the source was valid UTF-8.
	@Override
	public final Object get(int index) {
		Object o = this.list.get(index);
		if(o instanceof String) {
			return (String)o;
		} else if(o instanceof LazyByteString) {
			LazyByteString bs = (LazyByteString)o;
			String s = bs.toUtf8String();
			// Only valid UTF-8 is cached as a String; invalid bytes stay stored, so they are
			// decoded again on each access and the original bytes are kept.
			if(bs.isValidUtf8()) {
				this.list.set(index, s);
			}

			return s;
		} else {
			byte[] ba = (byte[])o;
			String s = Utf8Util.toUtf8String(ba);
			if(Utf8Util.isValidUtf8(ba)) {
				this.list.set(index, s);
			}

			return s;
		}
	}

	@Override
	public final Object remove(int index) {
		this.checkMutable();
		Object o = this.list.remove(index);
		++this.modCount;
		// The removed element is decoded before it is returned, so callers always receive a
		// String.
		return stringFromObject(o);
	}

	@Override
	public final Object set(int index, Object element) {
		String s = (String)element;
		this.checkMutable();
		return stringFromObject(this.list.set(index, s));
	}

	@Override
	public final int size() {
		return this.list.size();
	}
}
