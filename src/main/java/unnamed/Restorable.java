package unnamed;

/**
 * Interface for classes responsible for restoring objects of a given type.
 * @param <T> The type of the object that can be restored by the implementer of this interface
 */
public interface Restorable<T>
{
	/**
	 * Restores an object
	 * @return The object being restored
	 */
	T restore();

	/**
	 * Saves an object to be restored next time the restore method is called.
	 *
	 * @param t The object to be restored when {@link #restore} is called
	 */
	void save(T t);

	/**
	 * Deletes a saved object.
	 */
	void clear();
}
