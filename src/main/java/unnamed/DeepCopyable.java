/*
 * Types implementing this are Cloneable and return a copy of themselves through copy().
 */
package unnamed;

public interface DeepCopyable extends Cloneable2, Cloneable {
    DeepCopyable copy();
}
