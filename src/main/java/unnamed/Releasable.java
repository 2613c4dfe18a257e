/*
 * Interface with one method, release, taking no arguments.
 */
package unnamed;

public interface Releasable {
    void release();
}
