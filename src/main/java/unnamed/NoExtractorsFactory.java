/*
 * ExtractorFactory that supports no class: isSupported always returns false, and createExtractor
 * always throws IllegalStateException.
 */
package unnamed;

public final class NoExtractorsFactory implements ExtractorFactory {
  @Override
  public final TagReader createExtractor(Class<?> cls) {
      throw new IllegalStateException("This should never be called.");
  }

  @Override
  public final boolean isSupported(Class<?> cls) {
      return false;
  }

}
