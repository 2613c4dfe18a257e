package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Initialization data looked up by {@link UUID}.
 */
public interface DrmInitData {

  /**
   * Both fields are required to be non-null. Equality and hashing use the data contents, not the
   * array identity.
   */
  final class SchemeInitData {

    /** The MIME type to which this initialization data applies. */
    public final String mimeType;
    /** The initialization data. */
    public final byte[] data;

    /**
     * @param mimeType See {@link #mimeType}.
     * @param data See {@link #data}.
     */
    public SchemeInitData(String mimeType, byte[] data) {
      this.mimeType = Assertions.checkNotNull(mimeType);
      this.data = Assertions.checkNotNull(data);
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof SchemeInitData)) {
        return false;
      }
      // The instanceof test already rejects null, so a null argument never reaches the identity
      // check.
      if (obj == this) {
        return true;
      }

      SchemeInitData other = (SchemeInitData) obj;
      return mimeType.equals(other.mimeType) && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
      // Combines the same two fields that equals compares, so equal instances hash alike.
      return mimeType.hashCode() + 31 * Arrays.hashCode(data);
    }
  }

  /**
   * Gets the initialization data for the specified UUID.
   *
   * @param schemeDatauuid The uuid
   * @return The initialization data for the specified UUID, or {@code null} if none is associated
   *     with the UUID.
   */
  SchemeInitData getSchemeInitData(UUID schemeDatauuid);

  /**
   * A {@link DrmInitData} that contains a single {@link SchemeInitData} that is universal (i.e.
   * applies to all UUIDs).
   */
  final class Universal implements DrmInitData {

    public SchemeInitData schemeInitData;

    public Universal(SchemeInitData schemeInitData) {
      this.schemeInitData = schemeInitData;
    }

    @Override
    public SchemeInitData getSchemeInitData(UUID uuid) {
      return schemeInitData;
    }

    @Override
    public boolean equals(Object obj) {
      // getClass comparison means a Universal never equals a Mapped, even with the same data.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      Universal other = (Universal) obj;
      return Util.areEqual(schemeInitData, other.schemeInitData);
    }

    @Override
    public int hashCode() {
      return schemeInitData.hashCode();
    }
  }

  /**
   * A {@link DrmInitData} that contains one or more {@link SchemeInitData}s.
   */
  final class Mapped implements DrmInitData {

    public final Map<UUID, SchemeInitData> schemeInitDataMap;

    public Mapped() {
      schemeInitDataMap = new HashMap<>();
    }

    @Override
    public SchemeInitData getSchemeInitData(UUID uuid) {
      // Returns null for a UUID that was never put.
      return schemeInitDataMap.get(uuid);
    }

    /**
     * Puts a {@link SchemeInitData} for the specified UUID.
     *
     * @param uuid The UUID.
     * @param data The {@link SchemeInitData}.
     */
    public void put(UUID uuid, SchemeInitData data) {
      // A second put for the same UUID replaces the earlier data.
      schemeInitDataMap.put(uuid, data);
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      Mapped other = (Mapped) obj;
      // A size match plus a per-key value comparison decides equality. Map order does not matter.
      if (schemeInitDataMap.size() != other.schemeInitDataMap.size()) {
        return false;
      }
      for (UUID key : schemeInitDataMap.keySet()) {
        if (!Util.areEqual(schemeInitDataMap.get(key),
            other.schemeInitDataMap.get(key))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      return schemeInitDataMap.hashCode();
    }
  }

}
