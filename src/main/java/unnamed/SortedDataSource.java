/*
 * Presents a DataBuffer's items in comparator order without copying them, through a table of
 * source positions sorted once in the constructor. get maps a sorted position to a source
 * position, and the count is fixed when the table is built. close and release both release the
 * wrapped buffer.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class SortedDataSource<T> implements DataBuffer<T> {

	public final DataBuffer<T> source;

	/**
	 * Entry i is the source position of the i-th item in sorted order; for source items [c, a, b]
	 * sorted alphabetically it holds [1, 2, 0].
	 */
	public final Integer[] sortedIndices;


	public SortedDataSource(final DataBuffer<T> _source, final Comparator<T> comparator) {
		source = _source;
		sortedIndices = new Integer[source.getCount()];
		for (int i = 0; i < sortedIndices.length; ++i) {
			sortedIndices[i] = Integer.valueOf(i);
		}
		// order the index table by the wrapped items
		Arrays.sort(sortedIndices, new IndexComparator(this, comparator));
	}

	public static DataBuffer sourceOf(SortedDataSource sorted) {
		return sorted.source;
	}

	@Override
	public Iterator<T> iterator() {
		return new DataIterator<>(this);
	}

	@Override
	public final Iterator<T> getIterator() {
		return iterator();
	}

	@Override
	public Bundle getExtras() {
		return source.getExtras();
	}

	@Override
	public void close() {
		source.release();
	}

	@Override
	public T get(final int position) {
        return source.get(sortedIndices[position]);
	}

	@Override
	public int getCount() {
		return sortedIndices.length;
	}

	@Override
	public boolean isClosed() {
        return source.isClosed();
	}

	@Override
	public void release() {
        source.release();
	}
}
