/*
 * Contract for objects that collect dependencies of type T and report whether all of them are met.
 */
package unnamed;

import java.util.Collection;

public interface Dependent<T> {
    void addDependency(T dependency);

    boolean areDependenciesMet();

    Collection<T> getDependencies();
}
