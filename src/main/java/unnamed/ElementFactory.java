/*
 * Creates codec elements by delegating each index to ElementKind.fromIndex.
 */
package unnamed;

public final class ElementFactory implements CodecSource {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Sized createElement(int index) {
		return ElementKind.fromIndex(index);
	}

}
