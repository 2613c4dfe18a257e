/*
 * Builds a fixed 47-byte string each time toString is called, taking one byte from each of a
 * series of integer constants. Each step loads a constant into the public scratch field, shifts it
 * right without sign extension, and keeps the low eight bits of the result as the next byte. The
 * filled array is then turned into a String.
 */
package unnamed;

public final class EncodedTextBuilder {

  /**
   * Rewritten before every byte is taken; after toString returns it holds the last constant
   * loaded.
   */
  public int scratch;

  @Override
  public String toString() {
    // The array length fixes the result at exactly 47 bytes, and each index from 0 to 46 is
    // assigned once below.
    byte[] text = new byte[47];
    scratch = 1888791361;
    // The >>> shift fills with zeros, so negative constants are handled the same way as positive
    // ones; the (byte) cast then drops everything above the low eight bits of the shifted value.
    text[0] = (byte) (scratch >>> 3);
    scratch = 487879195;
    text[1] = (byte) (scratch >>> 22);
    scratch = 668392764;
    text[2] = (byte) (scratch >>> 6);
    scratch = -687187390;
    text[3] = (byte) (scratch >>> 20);
    scratch = -1740975995;
    text[4] = (byte) (scratch >>> 16);
    scratch = 400384019;
    text[5] = (byte) (scratch >>> 23);
    scratch = 635143662;
    text[6] = (byte) (scratch >>> 5);
    scratch = -1074728425;
    text[7] = (byte) (scratch >>> 9);
    scratch = -1215656798;
    text[8] = (byte) (scratch >>> 23);
    scratch = 1026273072;
    text[9] = (byte) (scratch >>> 11);
    scratch = 1228409660;
    text[10] = (byte) (scratch >>> 15);
    scratch = -1020512292;
    text[11] = (byte) (scratch >>> 19);
    scratch = 358288109;
    text[12] = (byte) (scratch >>> 14);
    scratch = -605478070;
    text[13] = (byte) (scratch >>> 3);
    scratch = -936453918;
    text[14] = (byte) (scratch >>> 6);
    scratch = 465239372;
    text[15] = (byte) (scratch >>> 15);
    scratch = -49696155;
    text[16] = (byte) (scratch >>> 10);
    scratch = -633139715;
    text[17] = (byte) (scratch >>> 11);
    scratch = -1663004542;
    text[18] = (byte) (scratch >>> 22);
    scratch = 1270140006;
    text[19] = (byte) (scratch >>> 22);
    scratch = 829204206;
    text[20] = (byte) (scratch >>> 4);
    scratch = 489075404;
    text[21] = (byte) (scratch >>> 7);
    scratch = -370240220;
    text[22] = (byte) (scratch >>> 13);
    scratch = -511718931;
    text[23] = (byte) (scratch >>> 19);
    scratch = -779449107;
    text[24] = (byte) (scratch >>> 1);
    scratch = -533482500;
    text[25] = (byte) (scratch >>> 16);
    scratch = 1825952122;
    text[26] = (byte) (scratch >>> 3);
    scratch = 1685160400;
    text[27] = (byte) (scratch >>> 2);
    scratch = -446479558;
    text[28] = (byte) (scratch >>> 11);
    scratch = 1354428644;
    text[29] = (byte) (scratch >>> 15);
    scratch = 973134648;
    text[30] = (byte) (scratch >>> 9);
    scratch = 72245795;
    text[31] = (byte) (scratch >>> 8);
    scratch = -191269191;
    text[32] = (byte) (scratch >>> 11);
    scratch = 1641809635;
    text[33] = (byte) (scratch >>> 14);
    scratch = -1077197334;
    text[34] = (byte) (scratch >>> 11);
    scratch = -1204363603;
    text[35] = (byte) (scratch >>> 23);
    scratch = 2081505218;
    text[36] = (byte) (scratch >>> 8);
    scratch = 646058458;
    text[37] = (byte) (scratch >>> 20);
    scratch = -969071330;
    text[38] = (byte) (scratch >>> 16);
    scratch = 873955929;
    text[39] = (byte) (scratch >>> 24);
    scratch = 1620578605;
    text[40] = (byte) (scratch >>> 15);
    scratch = 410524846;
    text[41] = (byte) (scratch >>> 23);
    scratch = 1242146317;
    text[42] = (byte) (scratch >>> 14);
    scratch = 41091389;
    text[43] = (byte) (scratch >>> 16);
    scratch = 1670709942;
    text[44] = (byte) (scratch >>> 19);
    scratch = -824653880;
    text[45] = (byte) (scratch >>> 9);
    scratch = -633494249;
    text[46] = (byte) (scratch >>> 16);
    // new String(byte[]) decodes with the platform default charset, so for bytes outside ASCII the
    // resulting characters depend on that charset.
    return new String(text);
  }
}
