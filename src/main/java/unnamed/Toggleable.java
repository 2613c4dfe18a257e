/*
 * Declares a read and write pair for an enabled flag.
 */
package unnamed;

public interface Toggleable {

  boolean isEnabled();

  void setEnabled(boolean enabled);
}
