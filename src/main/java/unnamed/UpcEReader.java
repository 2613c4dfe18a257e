package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

/**
 * Decodes UPC-E barcodes.
 */
public final class UpcEReader extends OneDReaderHelper {

    // For an UPC-E barcode, the final digit is represented by the parities used
    // to encode the middle six digits, according to the table below.
    //
    //                Parity of next 6 digits
    //    Digit   0     1     2     3     4     5
    //       0    Even   Even Even Odd  Odd   Odd
    //       1    Even   Even Odd  Even Odd   Odd
    //       2    Even   Even Odd  Odd  Even  Odd
    //       3    Even   Even Odd  Odd  Odd   Even
    //       4    Even   Odd  Even Even Odd   Odd
    //       5    Even   Odd  Odd  Even Even  Odd
    //       6    Even   Odd  Odd  Odd  Even  Even
    //       7    Even   Odd  Even Odd  Even  Odd
    //       8    Even   Odd  Even Odd  Odd   Even
    //       9    Even   Odd  Odd  Even Odd   Even
    //
    // The encoding is represented by the following array, which is a bit pattern
    // using Odd = 0 and Even = 1. For example, 5 is represented by:
    //
    //              Even Odd Odd Even Even Odd
    // in binary:
    //              1    0   0   1    1    0
    //    => 0x26 =  38

    public static final int[] PARITY_A = {
            0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25
    };

    /**
     * End guard of six unit-width bars and spaces, matched right after the sixth digit. UPC-E has
     * no middle guard.
     */
    public static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};

    // Parity patterns for number systems 0 and 1; the second row is the complement of the first.
    public static final int[][] PARITY_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            new int[]{7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};

    /**
     * Scratch widths reused by every decodeMiddle call. Sharing one reader across threads would
     * interleave writes here.
     */
    public final int[] counters = new int[4];

    @Override
    public int decodeMiddle(BitRow row, int[] startGuardRange, StringBuilder result) throws NotFoundException {

        // Zeroed first so no widths from a previous row leak into the first digit match.
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startGuardRange[1];

        int lgPatternFound = 0;

        // Stops early if the row runs out. Fewer than six digits leaves parity bits unset, and the
        // lookup below then usually fails.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, DIGIT_PATTERNS);
            // Matches from 10 up are the even-parity forms of the same digit. So % 10 recovers the
            // digit, and the test below records parity.
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // Parsed as 1 << (5 - x), so the first digit lands in bit 5. Even Odd Odd Even
                // Even Odd gives 0x26.
                lgPatternFound |= 1 << 5 - x;
            }
        }

        // Throws NotFoundException unless the six parities match a row of PARITY_PATTERNS.
        determineNumSysAndCheckDigit(result, lgPatternFound);

        return rowOffset;
    }

    @Override
    public int[] decodeEnd(BitRow row, int endStart) throws NotFoundException {
        return decodeGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
    }

    @Override
    public boolean checkChecksum(String s) throws FormatException {
        // The checksum is verified on the 12-digit UPC-A expansion, not on the UPC-E digits.
        return super.checkChecksum(convertUpceToUpca(s));
    }

    /**
     * On a match the number system is prepended and the check digit appended, so six digits become
     * eight. Row 1 is the 6-bit complement of row 0, e.g. 0x38 and 7.
     */
    public static void determineNumSysAndCheckDigit(StringBuilder resultString, int lgPatternFound) throws NotFoundException {

        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == PARITY_PATTERNS[numSys][d]) {
                    resultString.insert(0, (char) ('0' + numSys));
                    resultString.append((char) ('0' + d));
                    return;
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    /**
     * Expands a UPC-E value back into its full, equivalent UPC-A code value.
     *
     * @param upce UPC-E code as string of digits
     * @return equivalent UPC-A code as string of digits
     */
    public static String convertUpceToUpca(String upce) {
        char[] upceChars = new char[6];
        // Needs at least 8 characters: number system, six digits, check digit. Shorter input
        // throws StringIndexOutOfBoundsException.
        upce.getChars(1, 7, upceChars, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = upceChars[5];
        // The last of the six digits decides where the zeros go. For example, 0 123450 c gives 0
        // 12 0 0000 345 c, and 0 123456 c gives 0 12345 0000 6 c.
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(upceChars, 0, 2);
                result.append(lastChar);
                result.append("0000");
                result.append(upceChars, 2, 3);
                break;
            case '3':
                result.append(upceChars, 0, 3);
                result.append("00000");
                result.append(upceChars, 3, 2);
                break;
            case '4':
                result.append(upceChars, 0, 4);
                result.append("00000");
                result.append(upceChars[4]);
                break;
            default:
                result.append(upceChars, 0, 5);
                result.append("0000");
                result.append(lastChar);
                break;
        }
        // The check digit is copied unchanged, so the result is always 12 digits.
        result.append(upce.charAt(7));
        return result.toString();
    }

}
