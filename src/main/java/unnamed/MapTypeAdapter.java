/*
 * Operations on map objects passed as plain Object: entry hashing, merging, mutable and immutable
 * conversion, and Map views.
 */
package unnamed;

import java.util.Map;

public interface MapTypeAdapter {
  int hashEntry(int hashCode, Object key, Object value);

  Object mergeEntries(Object builder, Object other);

  EntryAdapter<?, ?> entryAdapter(Object mapObj);

  Object toImmutable(Object mapObj);

  Object toMutable(Object mapObj);

  boolean isImmutable(Object mapObj);

  Map<?, ?> asMap(Object mapObj);

  Map<?, ?> asMutableMap(Object mapObj);
}
