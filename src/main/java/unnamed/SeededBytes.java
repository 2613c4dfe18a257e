/*
 * Produces a fixed 16-byte string on each toString call by computing each byte from a constant,
 * and leaves the last constant in seed afterward.
 */
package unnamed;

/**
 * Builds its string from bytes shifted out of integer values.
 */
public final class SeededBytes {
  public int seed;

  @Override
  public String toString() {
    // Each byte is the low eight bits of an unsigned right shift of a constant: the shift drops
    // the low bits and the byte cast keeps the next eight, so >>> 21 keeps bits 21 to 28.
    byte[] bytes = new byte[16];
    seed = -843975357;
    bytes[0] = (byte) (seed >>> 21);
    seed = 1582788394;
    bytes[1] = (byte) (seed >>> 5);
    seed = 118756333;
    bytes[2] = (byte) (seed >>> 14);
    seed = -2012000714;
    bytes[3] = (byte) (seed >>> 21);
    seed = 926305085;
    bytes[4] = (byte) (seed >>> 20);
    seed = -374621511;
    bytes[5] = (byte) (seed >>> 11);
    seed = 1121733692;
    bytes[6] = (byte) (seed >>> 5);
    seed = -1991675625;
    bytes[7] = (byte) (seed >>> 14);
    seed = -1968809037;
    bytes[8] = (byte) (seed >>> 17);
    seed = 1353676614;
    bytes[9] = (byte) (seed >>> 8);
    seed = 770519381;
    bytes[10] = (byte) (seed >>> 21);
    seed = 481101464;
    bytes[11] = (byte) (seed >>> 22);
    seed = -784692036;
    bytes[12] = (byte) (seed >>> 22);
    seed = -1747635175;
    bytes[13] = (byte) (seed >>> 4);
    seed = -1848354889;
    bytes[14] = (byte) (seed >>> 23);
    seed = 241876250;
    bytes[15] = (byte) (seed >>> 21);
    // The bytes are decoded with the platform default charset.
    return new String(bytes);
  }
}
