/*
 * Builds the same 32-byte string on every toString call from fixed int constants, with no input.
 * The scratch field is only a working slot: each step stores a constant in it and reads it
 * straight back. After a call it holds the last constant, and nothing from earlier calls affects
 * the result.
 */
package unnamed;

public final class ScratchText {

  public int scratch;

  // Assembles the text byte by byte from shifted constants.
  @Override
  public final String toString() {
    byte b[] = new byte[32];
    scratch = 1112442614;
    // The unsigned shift moves the wanted 8 bits down and the byte cast keeps only the lowest 8.
    // So a shift of 24 takes the constant's top byte, and a shift of 9 takes bits 9 to 16.
    b[0] = (byte) (scratch >>> 9);
    scratch = 1788688519;
    b[1] = (byte) (scratch >>> 8);
    scratch = 1809205686;
    b[2] = (byte) (scratch >>> 3);
    scratch = -1186573834;
    b[3] = (byte) (scratch >>> 16);
    scratch = 1345201868;
    b[4] = (byte) (scratch >>> 5);
    scratch = 1289447696;
    b[5] = (byte) (scratch >>> 18);
    scratch = 867321195;
    b[6] = (byte) (scratch >>> 24);
    scratch = 224644410;
    b[7] = (byte) (scratch >>> 22);
    scratch = 712541228;
    b[8] = (byte) (scratch >>> 9);
    scratch = -1298614935;
    b[9] = (byte) (scratch >>> 15);
    scratch = 348615753;
    b[10] = (byte) (scratch >>> 18);
    scratch = 369386470;
    b[11] = (byte) (scratch >>> 12);
    scratch = 1307056941;
    b[12] = (byte) (scratch >>> 7);
    scratch = 914100053;
    b[13] = (byte) (scratch >>> 24);
    scratch = 1838209778;
    b[14] = (byte) (scratch >>> 14);
    scratch = 1072372211;
    b[15] = (byte) (scratch >>> 7);
    scratch = 611526219;
    b[16] = (byte) (scratch >>> 12);
    scratch = 457714974;
    b[17] = (byte) (scratch >>> 13);
    scratch = 1765906595;
    b[18] = (byte) (scratch >>> 16);
    scratch = 325773082;
    b[19] = (byte) (scratch >>> 20);
    scratch = 469430534;
    b[20] = (byte) (scratch >>> 23);
    scratch = -1979814639;
    b[21] = (byte) (scratch >>> 9);
    scratch = -1343614400;
    b[22] = (byte) (scratch >>> 11);
    scratch = -1932102613;
    b[23] = (byte) (scratch >>> 4);
    scratch = 1137126595;
    b[24] = (byte) (scratch >>> 24);
    scratch = -1253958144;
    b[25] = (byte) (scratch >>> 11);
    scratch = -406804915;
    b[26] = (byte) (scratch >>> 5);
    scratch = 2079453382;
    b[27] = (byte) (scratch >>> 2);
    scratch = -532178486;
    b[28] = (byte) (scratch >>> 3);
    scratch = -1018846274;
    b[29] = (byte) (scratch >>> 16);
    scratch = 1272022006;
    b[30] = (byte) (scratch >>> 14);
    scratch = -1872588931;
    b[31] = (byte) (scratch >>> 17);
    // new String(byte[]) decodes with the platform default charset, and all 32 bytes are used with
    // nothing trimmed.
    return new String(b);
  }
}
