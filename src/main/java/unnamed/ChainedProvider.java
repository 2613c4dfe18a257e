/*
 * Supplies an object that is at once a Task, Prioritized, and Dependent on Tasks.
 */
package unnamed;

public interface ChainedProvider {
    <T extends Dependent<Task> & Prioritized & Task> T get();
}
