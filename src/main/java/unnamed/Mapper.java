/*
 * Adds two type parameters to BaseFunction and declares no members.
 */
package unnamed;

public interface Mapper<T, R> extends BaseFunction {}
