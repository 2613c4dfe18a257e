package unnamed;

/**
 * Descriptor interface for an object that provides access to its priority. Similar to {@link Comparable} this
 * interface should be implemented by objects where it is necessary to check which of them is greater with
 * respect to a priority.
 *
 * @param <T> The type of objects this one can be compared to.
 * @see Comparable
 */
public interface Prioritized<T> extends Comparable<T>
{
    /**
     * Gets the priority of this object.
     * @return The priority of this object
     */
    Priority getPriority();
}
