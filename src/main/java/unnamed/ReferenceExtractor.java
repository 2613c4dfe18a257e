/*
 * Casts its input to ExtensionConverter and returns its value field; other types throw
 * ClassCastException.
 */
package unnamed;

public final class ReferenceExtractor extends ConverterBase {

  @Override
  public final Object convert(Object value) {
    return ((ExtensionConverter)value).value;
  }
}
