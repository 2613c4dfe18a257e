/*
 * Read-only view that exposes a size, a readiness flag and a first MessageLite2.
 */
package unnamed;

public interface TagReader {
    MessageLite2 getFirst();

    boolean isReady();

    int size();
}
