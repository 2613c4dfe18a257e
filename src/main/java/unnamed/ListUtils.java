/*
 * Builds new filtered lists from a source list, keeping the original order and leaving the input
 * unchanged.
 */
package unnamed;

import android.support.v4.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtils {

    public static <T> ArrayList<T> withoutElement(List<T> list, T e) {
        int size = list.size();
        ArrayList<T> result = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            final T listElement = list.get(i);
            // A null e removes nothing, so null elements are kept. Every element equal to e is
            // dropped, not just the first: [a, b, a] without a gives [b].
            if (e != null && e.equals(listElement)) continue;
            result.add(listElement);
        }

        return result;
    }

    public static <T> ArrayList<T> withoutElements(List<T> a, Collection<T> b) {
        // b must not be null. The result's capacity is the source size, which is an upper bound on
        // how many elements are kept.
        Preconditions.checkNotNull(b);
        final int size = a.size();
        ArrayList<T> result = new ArrayList<>(size);
        for (T t : a) {
            if (!b.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
