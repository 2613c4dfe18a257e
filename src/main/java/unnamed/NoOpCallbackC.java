/*
 * Final implementation of Callbacks.Callback with no members of its own.
 */
package unnamed;

public final class NoOpCallbackC implements Callbacks.Callback {
}
