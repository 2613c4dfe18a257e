/*
 * Empty final class with no members, and it cannot be subclassed.
 */
package unnamed;

public final class Placeholder6 {
}
