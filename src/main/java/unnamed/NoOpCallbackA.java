/*
 * Final implementation of Callbacks.Callback with no members of its own.
 */
package unnamed;

public final class NoOpCallbackA implements Callbacks.Callback {
}
