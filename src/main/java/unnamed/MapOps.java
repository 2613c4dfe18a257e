/*
 * Declares how map field data, passed around as an untyped Object, is converted, checked for
 * mutability, merged and sized; each implementation picks the concrete form behind that Object.
 */
package unnamed;

import java.util.Map;

/**
 * Operations on map field data.
 */
public interface MapOps {
  Map<?, ?> toMap(Object mapData);

  Map<?, ?> toMutableMap(Object mapData);

  MapMetadata<?, ?> toMapMetadata(Object mapData);

  Object forMapData(Object mapData);

  boolean isMutable(Object mapData);

  Object toImmutableMap(Object mapData);

  Object mergeMaps(Object dstMapData, Object srcMapData);

  int computeEntrySize(int fieldNumber, Object key, Object value);
}
