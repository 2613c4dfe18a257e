/*
 * Holds the shared "firebase" prefix as an interface constant.
 */
package unnamed;

/**
 * Firebase constants.
 */
public interface FirebaseConstants {
  String PREFIX = "firebase";
}
