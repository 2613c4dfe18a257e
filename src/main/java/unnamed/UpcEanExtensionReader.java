/*
 * Reads five extension digits from one bar row and checks them against their parity bits.
 * decodeRow clears a builder, and decodeDigits fills it and returns the column where reading
 * stopped. decodeRow then builds a result with two points on that row and adds price metadata when
 * the digits give one. The counters and builder are instance fields reused by every call, so
 * concurrent calls on one instance would share them.
 */
package unnamed;

import com.google.zxing.NotFoundException;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Implements decoding of the UPC-EAN extension support.</p>
 */
public final class UpcEanExtensionReader {

  /**
   * The index of the mask equal to the digits' parity bits must match computeChecksum of the
   * digits.
   */
  public static final int[] CHECK_PATTERNS = {
      0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05
  };

  /**
   * Widths of the runs of one digit; after each digit their sum advances rowOffset.
   */
  public final int[] counters;

  public final StringBuilder resultBuilder;

  public UpcEanExtensionReader() {
    counters  = new int[4];
    resultBuilder = new StringBuilder();
  }

  public Result2 decodeRow(int rowNumber, BitRow row, int[] extensionStartRange)
      throws NotFoundException {
    StringBuilder result = this.resultBuilder;
    // Clearing first keeps digits from an earlier row out of this result.
    result.setLength(0);
    int end = decodeDigits(row, extensionStartRange, result);
    String resultString = result.toString();
    Map<ResultMetadataType,Object> extensionData = buildExtensionMetadata(resultString);

    // The first point is the middle of the start range, e.g. range [100, 110] gives x = 105; the
    // second is the end column.
    Result2 extensionResult =
        new Result2(resultString,
                        null, // no natural byte representation for these barcodes
                        new ResultPoint[] {
                            new ResultPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, (float) rowNumber),
                            new ResultPoint(end, (float) rowNumber),
                        },
                BarcodeFormat.UPC_EAN_EXTENSION);
    if (extensionData != null) {
      extensionResult.putMetadata(extensionData);
    }
    return extensionResult;
  }

  private int decodeDigits(BitRow row, int[] extensionStartRange, StringBuilder result)
      throws NotFoundException {
    int[] counters = this.counters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.getSize();
    int rowOffset = extensionStartRange[1];

    int lgPatternFound = 0;

    // Stops after five digits or at the row end; fewer than five digits is rejected below.
    for (int x = 0; x < 5 && rowOffset < end; x++) {
      int bestMatch = OneDReaderHelper.decodeDigit(row, counters, rowOffset, OneDReaderHelper.UPC_EAN_PATTERNS);
      result.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
        rowOffset += counter;
      }
      if (bestMatch >= 10) {
        // Digit x sets bit 4 - x, so matches of 10 or more at digits 0 and 2 give 0b10100 = 20.
        lgPatternFound |= 1 << (4 - x);
      }
      // Between digits, skip the set separator bars and stop at the next unset pixel.
      if (x != 4) {
        // Read off separator if not last
        rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
      }
    }

    if (result.length() != 5) {
      throw NotFoundException.a();
    }

    int checkDigit = findParityIndex(lgPatternFound);
    if (computeChecksum(result.toString()) != checkDigit) {
      throw NotFoundException.a();
    }

    return rowOffset;
  }

  /**
   * Example "12345": digits at i = 3, 1 sum to 6, times 3 is 18; adding i = 4, 2, 0 gives 27;
   * times 3 is 81, so the result is 1.
   */
  public static int computeChecksum(CharSequence s) {
    int length = s.length();
    int sum = 0;
    for (int i = length - 2; i >= 0; i -= 2) {
      sum += (int) s.charAt(i) - '0';
    }
    sum *= 3;
    for (int i = length - 1; i >= 0; i -= 2) {
      sum += (int) s.charAt(i) - '0';
    }
    sum *= 3;
    return sum % 10;
  }

  public static int findParityIndex(int parity) throws NotFoundException {
    for (int i = 0; i < 10; i++) {
      if (parity == CHECK_PATTERNS[i]) {
        return i;
      }
    }
    // No mask matches the parity bits, so the row holds no valid extension.
    throw NotFoundException.a();
  }

  public static Map<ResultMetadataType,Object> buildExtensionMetadata(String s) {
    if (s.length() != 5) {
      return null;
    }
    String suggestedPrice = parsePrice(s);
    if (suggestedPrice == null) {
      return null;
    }
    Map<ResultMetadataType,Object> extensionData = new EnumMap<>(ResultMetadataType.class);
    extensionData.put(ResultMetadataType.SUGGESTED_PRICE, suggestedPrice);
    return extensionData;
  }

  /**
   * The first digit picks the currency, and the other four are cents: "51299" gives "$12.99",
   * "00050" gives "£0.50".
   */
  public static String parsePrice(String s) {
    char first = s.charAt(0);
    String currency;
    switch (first) {
      case '0':
        currency = "£";
        break;
      case '5':
        currency = "$";
        break;
      case '9':
        switch (s) {
          case "90000":
            // No suggested retail price
            return null;
          case "99991":
            // Complementary
            return "0.00";
          case "99990":
            return "Used";
        }
        currency = "";
        break;
      default:
        currency = "";
        break;
    }
    int cents = Integer.parseInt(s.substring(1));
    String value = String.valueOf(cents / 100);
    int hiCents = cents % 100;
    // Pads single-digit cents, so 5 becomes "05".
    String centsStr = hiCents < 10 ? "0" + hiCents : String.valueOf(hiCents);
    return currency + value + '.' + centsStr;
  }

}
