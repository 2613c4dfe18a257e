/*
 * Builds a fixed 47-byte string on every toString call by taking one byte from each of 47 int
 * constants. Each constant is first stored in the value field, then shifted right without sign
 * extension by its own amount and narrowed to a byte. The finished array is decoded into a new
 * String.
 */
package unnamed;

public final class ShiftedByteString {
    /**
     * Scratch state for toString. It is overwritten 47 times per call and keeps the last constant
     * afterwards; nothing else in the class reads it.
     */
    public int value;

    // Each byte is taken from a shifted constant.
    @Override
    public String toString() {
        // The length of 47 matches indices 0 through 46 written below; writing any index past 46
        // would throw ArrayIndexOutOfBoundsException.
        byte[] bytes = new byte[47];
        this.value = -2128245483;
        // The byte cast keeps only the low 8 bits of the shifted value, which are bits shift
        // through shift+7 of the constant. Every shift here is 24 or less, so those bits lie
        // inside the int and >> would give the same byte as >>>.
        bytes[0] = (byte)(this.value >>> 5);
        this.value = 545895334;
        bytes[1] = (byte)(this.value >>> 3);
        this.value = 491684756;
        bytes[2] = (byte)(this.value >>> 13);
        this.value = 1103188028;
        bytes[3] = (byte)(this.value >>> 18);
        this.value = 631650913;
        bytes[4] = (byte)(this.value >>> 8);
        this.value = 794167176;
        // A shift of 24 takes the constant's top 8 bits.
        bytes[5] = (byte)(this.value >>> 24);
        this.value = -2122895611;
        bytes[6] = (byte)(this.value >>> 8);
        this.value = 430602659;
        bytes[7] = (byte)(this.value >>> 8);
        this.value = 185825698;
        bytes[8] = (byte)(this.value >>> 11);
        this.value = -1831945411;
        bytes[9] = (byte)(this.value >>> 13);
        this.value = 211470787;
        bytes[10] = (byte)(this.value >>> 2);
        this.value = 1870689879;
        bytes[11] = (byte)(this.value >>> 4);
        this.value = 2011874737;
        bytes[12] = (byte)(this.value >>> 2);
        this.value = -1835158296;
        bytes[13] = (byte)(this.value >>> 7);
        this.value = 1715204140;
        bytes[14] = (byte)(this.value >>> 20);
        this.value = 1127934340;
        bytes[15] = (byte)(this.value >>> 15);
        this.value = 314270409;
        bytes[16] = (byte)(this.value >>> 11);
        this.value = -1405197253;
        bytes[17] = (byte)(this.value >>> 21);
        this.value = 591777496;
        bytes[18] = (byte)(this.value >>> 10);
        this.value = 1816511359;
        bytes[19] = (byte)(this.value >>> 13);
        this.value = -1222904632;
        bytes[20] = (byte)(this.value >>> 23);
        this.value = 853547209;
        bytes[21] = (byte)(this.value >>> 23);
        this.value = -1485514731;
        bytes[22] = (byte)(this.value >>> 16);
        this.value = 964467132;
        bytes[23] = (byte)(this.value >>> 19);
        this.value = -415295252;
        // A shift of 1 takes bits 1 through 8 of the constant.
        bytes[24] = (byte)(this.value >>> 1);
        this.value = -1056282999;
        bytes[25] = (byte)(this.value >>> 9);
        this.value = -1031301144;
        bytes[26] = (byte)(this.value >>> 7);
        this.value = -1445761387;
        bytes[27] = (byte)(this.value >>> 18);
        this.value = -1149424826;
        bytes[28] = (byte)(this.value >>> 3);
        this.value = -1200497319;
        bytes[29] = (byte)(this.value >>> 6);
        this.value = -1663341094;
        bytes[30] = (byte)(this.value >>> 14);
        this.value = 750457226;
        bytes[31] = (byte)(this.value >>> 11);
        this.value = -1950611673;
        bytes[32] = (byte)(this.value >>> 22);
        this.value = 470271097;
        bytes[33] = (byte)(this.value >>> 22);
        this.value = 415137187;
        bytes[34] = (byte)(this.value >>> 2);
        this.value = 2109970363;
        bytes[35] = (byte)(this.value >>> 18);
        this.value = 1072048940;
        bytes[36] = (byte)(this.value >>> 24);
        this.value = -334126324;
        bytes[37] = (byte)(this.value >>> 10);
        this.value = 1357397458;
        bytes[38] = (byte)(this.value >>> 8);
        this.value = 59571312;
        bytes[39] = (byte)(this.value >>> 20);
        this.value = -689707504;
        bytes[40] = (byte)(this.value >>> 5);
        this.value = 1755716251;
        bytes[41] = (byte)(this.value >>> 13);
        this.value = 1713513984;
        bytes[42] = (byte)(this.value >>> 8);
        this.value = 1484495250;
        bytes[43] = (byte)(this.value >>> 11);
        this.value = -137858374;
        bytes[44] = (byte)(this.value >>> 8);
        this.value = -1785910895;
        bytes[45] = (byte)(this.value >>> 18);
        this.value = 723951860;
        bytes[46] = (byte)(this.value >>> 2);
        // new String(byte[]) decodes with the platform default charset, so bytes above 0x7F may
        // decode differently between platforms; each call returns a new String.
        return new String(bytes);
    }
}
