/*
 * Builds a fixed 47-byte array and returns it as a String. Each byte comes from a hard-coded int
 * constant: the constant is stored in the scratch field, shifted right without sign extension by
 * its own amount, and cast to byte. No input affects the result, so every call yields the same
 * text. Each call also overwrites scratch 47 times, leaving it holding the last constant.
 */
package unnamed;

public final class ByteTableString {
    /**
     * Holds only the constant currently being sliced. Concurrent toString calls on one instance
     * write this same field between each assignment and its read.
     */
    public int scratch;

    @Override
    public String toString() {
        // Each byte is cut from a shifted constant.
        byte[] bytes = new byte[47];
        this.scratch = -1639946613;
        // The unsigned shift moves zeros in from the left, and the byte cast then keeps only the
        // low 8 bits of the shifted value, so a negative constant's sign bit matters only when the
        // shift brings it into those 8 bits.
        bytes[0] = (byte) (this.scratch >>> 4);
        this.scratch = 2137475326;
        bytes[1] = (byte) (this.scratch >>> 12);
        this.scratch = 1741714607;
        bytes[2] = (byte) (this.scratch >>> 8);
        this.scratch = 1692365536;
        bytes[3] = (byte) (this.scratch >>> 1);
        this.scratch = 1197268236;
        bytes[4] = (byte) (this.scratch >>> 21);
        this.scratch = 1203960467;
        bytes[5] = (byte) (this.scratch >>> 12);
        this.scratch = -392830369;
        bytes[6] = (byte) (this.scratch >>> 1);
        this.scratch = 1441218397;
        bytes[7] = (byte) (this.scratch >>> 18);
        this.scratch = -391592196;
        bytes[8] = (byte) (this.scratch >>> 4);
        this.scratch = 568162799;
        bytes[9] = (byte) (this.scratch >>> 14);
        this.scratch = -233078313;
        bytes[10] = (byte) (this.scratch >>> 11);
        this.scratch = 1573302958;
        bytes[11] = (byte) (this.scratch >>> 7);
        this.scratch = 1823604642;
        bytes[12] = (byte) (this.scratch >>> 24);
        this.scratch = -2100028837;
        bytes[13] = (byte) (this.scratch >>> 6);
        this.scratch = -442294816;
        bytes[14] = (byte) (this.scratch >>> 11);
        this.scratch = -1981988573;
        bytes[15] = (byte) (this.scratch >>> 14);
        this.scratch = 1200282029;
        bytes[16] = (byte) (this.scratch >>> 9);
        this.scratch = 762715573;
        bytes[17] = (byte) (this.scratch >>> 12);
        this.scratch = -1073167457;
        bytes[18] = (byte) (this.scratch >>> 3);
        this.scratch = 1879803157;
        bytes[19] = (byte) (this.scratch >>> 14);
        this.scratch = 339282361;
        bytes[20] = (byte) (this.scratch >>> 2);
        this.scratch = 1298471791;
        bytes[21] = (byte) (this.scratch >>> 16);
        this.scratch = 1711230622;
        bytes[22] = (byte) (this.scratch >>> 5);
        this.scratch = 912208431;
        bytes[23] = (byte) (this.scratch >>> 17);
        this.scratch = -638659530;
        bytes[24] = (byte) (this.scratch >>> 13);
        this.scratch = -1359792497;
        bytes[25] = (byte) (this.scratch >>> 12);
        this.scratch = -1132908612;
        bytes[26] = (byte) (this.scratch >>> 8);
        this.scratch = 613798257;
        bytes[27] = (byte) (this.scratch >>> 10);
        this.scratch = 953279216;
        bytes[28] = (byte) (this.scratch >>> 17);
        this.scratch = -2076463442;
        bytes[29] = (byte) (this.scratch >>> 5);
        this.scratch = -2099632180;
        bytes[30] = (byte) (this.scratch >>> 17);
        this.scratch = 1650769966;
        bytes[31] = (byte) (this.scratch >>> 24);
        this.scratch = 388699449;
        bytes[32] = (byte) (this.scratch >>> 23);
        this.scratch = -1894818367;
        bytes[33] = (byte) (this.scratch >>> 2);
        this.scratch = -748994108;
        bytes[34] = (byte) (this.scratch >>> 11);
        this.scratch = 791470222;
        bytes[35] = (byte) (this.scratch >>> 9);
        this.scratch = -465620079;
        bytes[36] = (byte) (this.scratch >>> 16);
        this.scratch = -348037069;
        bytes[37] = (byte) (this.scratch >>> 19);
        this.scratch = 1476501135;
        bytes[38] = (byte) (this.scratch >>> 7);
        this.scratch = -518431219;
        bytes[39] = (byte) (this.scratch >>> 15);
        this.scratch = 808122860;
        bytes[40] = (byte) (this.scratch >>> 24);
        this.scratch = -161198911;
        bytes[41] = (byte) (this.scratch >>> 2);
        this.scratch = 1754426571;
        bytes[42] = (byte) (this.scratch >>> 12);
        this.scratch = 1377983738;
        bytes[43] = (byte) (this.scratch >>> 6);
        this.scratch = -1391682380;
        bytes[44] = (byte) (this.scratch >>> 6);
        this.scratch = -572027780;
        bytes[45] = (byte) (this.scratch >>> 5);
        this.scratch = -711005108;
        bytes[46] = (byte) (this.scratch >>> 15);
        // The String(byte[]) constructor decodes with the platform default charset, so bytes above
        // 0x7F may read differently on platforms with different defaults.
        return new String(bytes);
    }
}
