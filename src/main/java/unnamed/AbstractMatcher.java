package unnamed;

/**
 * Byte string that can be matched against another one at given positions.
 */
public abstract class AbstractMatcher extends LazyByteString {
	
	/**
	 * @return true if {@code aClassInterface} matches at the given positions; false otherwise
	 */
	public abstract boolean matchesAt(
			LazyByteString aClassInterface, int i, int depth);
}
