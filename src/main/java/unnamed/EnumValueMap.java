/*
 * Resolves an enum number to its ProtoEnum.Kind constant through forNumber.
 */
package unnamed;

public final class EnumValueMap implements CodecSource {

  @Override
  public final Sized findValueByNumber(final int number) {
    return ProtoEnum.Kind.forNumber(number);
  }
}
