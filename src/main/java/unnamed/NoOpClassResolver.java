/*
 * Class selector that supports no class. getAdapter throws IllegalStateException because supports
 * always returns false.
 */
package unnamed;

public final class NoOpClassResolver implements ClassSelector {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean supports(Class<?> clazz) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ClassAdapter getAdapter(Class<?> clazz) {
		throw new IllegalStateException("This should never be called.");
	}
	
}
