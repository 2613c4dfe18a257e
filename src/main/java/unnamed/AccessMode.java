package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Read or write access mode.
 */
public class AccessMode implements TEnum, Serializable {
  /**
   * Values 0 and 1 must match the cases in fromValue and fromName.
   */
  public static final AccessMode READ = new AccessMode(0);
  public static final AccessMode WRITE = new AccessMode(1);

  public final int value;

  /**
   * The constructor is public, so new AccessMode(0) is a different object from READ. Compare by
   * getValue() rather than ==.
   */
  public AccessMode(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value.
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * Finds the enum value by its integer value.
   * @return null if the value is not found.
   */
  public static AccessMode fromValue(int value) {
    // Unknown values return null, so callers must check.
    switch (value) {
      case 0:
        return READ;
      case 1:
        return WRITE;
      default:
        return null;
    }
  }

  /**
   * Finds the enum value by its literal name.
   * @return null if the name is not found.
   */
  public static AccessMode fromName(String name) {
    // The match is case-sensitive, and a null name returns null.
    if ("READ".equals(name)) {
      return READ;
    } else if ("WRITE".equals(name)) {
      return WRITE;
    } else {
      return null;
    }
  }
}
