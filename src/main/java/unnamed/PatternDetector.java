package unnamed;

import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p>Encapsulates logic that can detect a PDF417 Code in an image, even if the
 * PDF417 Code is rotated.</p>
 */
public final class PatternDetector {

  /**
   * The average deviation per pixel must stay below 0.42. A single bar may deviate by at most 0.8
   * of one module width.
   */
  public static final float MAX_AVG_VARIANCE = 0.42f;
  public static final float MAX_INDIVIDUAL_VARIANCE = 0.8f;

  /**
   * These map the four points from findRowsWithPattern (top start, top end, bottom start, bottom
   * end) into the 8-slot vertex layout described on findVertices.
   */
  public static final int[] INDEXES_START_PATTERN = { 0, 4, 1, 5 };
  public static final int[] INDEXES_STOP_PATTERN = { 6, 2, 7, 3 };

  /**
   * These are module widths of alternating bars and spaces, black first. The start pattern spans
   * 17 modules and the stop pattern 18.
   */
  public static final int[] START_PATTERN = { 8, 1, 1, 1, 1, 1, 1, 3 };
  public static final int[] STOP_PATTERN = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
  /**
   * Pixel drift is how far findPatternRange may step left over set pixels. Pattern drift is the
   * per-row edge shift allowed, strictly below 5.
   */
  public static final int MAX_PIXEL_DRIFT = 3;
  public static final int MAX_PATTERN_DRIFT = 5;

  /**
   * The scan stops at the 27th consecutive miss. The coarse search steps 5 rows at a time, and
   * patterns spanning fewer than 10 rows are discarded.
   */
  public static final int SKIPPED_ROW_COUNT_MAX = 25;
  public static final int ROW_STEP = 5;
  public static final int BARCODE_MIN_HEIGHT = 10;

  /**
   * The i-th corner goes to target[indexes[i]]. codewordCorners needs at least indexes.length
   * entries.
   */
  public static void copyCodewordDataToTarget(ResultPoint[] target,
                                               ResultPoint[] codewordCorners,
                                               int[] indexes) {
    for (int i = 0; i < indexes.length; i++) {
      target[indexes[i]] = codewordCorners[i];
    }
  }

  public static Detection decode(BinaryBitmap image,
                         Map<DecodeHintType,?> hints,
                         boolean multiple)
      throws NotFoundException {
    BitMatrix bitMatrix = image.getBlackMatrix();
    List<ResultPoint[]> barcodeCoordinates = findCandidates(multiple, bitMatrix);
    // A copy is rotated so the first matrix stays unrotated. The returned Detection carries
    // whichever matrix the coordinates refer to.
    if (barcodeCoordinates.isEmpty()) {
      // try again with the image rotated by 180 degrees
      bitMatrix = bitMatrix.clone();
      bitMatrix.rotate180();
      barcodeCoordinates = findCandidates(multiple, bitMatrix);
    }
    return new Detection(bitMatrix, barcodeCoordinates);
  }

  public static List<ResultPoint[]> findCandidates(boolean multiple, BitMatrix bitMatrix) {
    List<ResultPoint[]> barcodeCoordinates = new ArrayList<>();
    int row = 0;
    int column = 0;
    boolean foundBarcodeInRow = false;
    while (row < bitMatrix.getHeight()) {
      ResultPoint[] vertices = findVertices(bitMatrix, row, column);
      // Both null means neither the start nor the stop pattern was found from this position.
      if (vertices[0] == null && vertices[3] == null) {
        if (!foundBarcodeInRow) {
          // we didn't find any barcode so that's the end of searching
          break;
        }
        // we didn't find a barcode starting at the given column and row. Try again from the first column and slightly
        // below the lowest barcode we found so far.
        foundBarcodeInRow = false;
        column = 0;
        // This moves below the lowest bottom edge found so far, then ROW_STEP further.
        for (ResultPoint[] barcodeCoordinate : barcodeCoordinates) {
          if (barcodeCoordinate[1] != null) {
            row = (int) Math.max(row, barcodeCoordinate[1].getY());
          }
          if (barcodeCoordinate[3] != null) {
            row = Math.max(row, (int) barcodeCoordinate[3].getY());
          }
        }
        row += ROW_STEP;
        continue;
      }
      foundBarcodeInRow = true;
      barcodeCoordinates.add(vertices);
      // In single mode the first barcode ends the search.
      if (!multiple) {
        break;
      }
      // if we didn't find a right row indicator column, then continue the search for the next barcode after the
      // start pattern of the barcode just found.
      if (vertices[2] != null) {
        // The next search starts on this barcode's top-right row, so it looks to the right of it.
        column = (int) vertices[2].getX();
        row = (int) vertices[2].getY();
      } else {
        column = (int) vertices[4].getX();
        row = (int) vertices[4].getY();
      }
    }
    return barcodeCoordinates;
  }

  /**
   *
   * @param bitMatrix pixel matrix of the image
   * @param startRow row where we start the detection
   * @param startColumn column where we start the detection
   * @return an array containing the vertices:
   *           vertices[0] x, y top left barcode
   *           vertices[1] x, y bottom left barcode
   *           vertices[2] x, y top right barcode
   *           vertices[3] x, y bottom right barcode
   *           vertices[4] x, y top left codeword area
   *           vertices[5] x, y bottom left codeword area
   *           vertices[6] x, y top right codeword area
   *           vertices[7] x, y bottom right codeword area
   */
  public static ResultPoint[] findVertices(BitMatrix bitMatrix, int startRow, int startColumn) {
    int height = bitMatrix.getHeight();
    int width = bitMatrix.getWidth();

    ResultPoint[] result = new ResultPoint[8];

    ResultPoint[] vertices = findRowsWithPattern(bitMatrix, height, width, startRow, startColumn,
                                                 START_PATTERN);
    copyCodewordDataToTarget(result, vertices, INDEXES_START_PATTERN);
    // When the start pattern was found, the stop pattern search begins at its top end, so the stop
    // pattern must lie to its right.
    if (result[4] != null) {
      startColumn = (int) result[4].getX();
      startRow = (int) result[4].getY();
    }
    vertices = findRowsWithPattern(bitMatrix, height, width, startRow, startColumn,
                                                 STOP_PATTERN);
    copyCodewordDataToTarget(result, vertices, INDEXES_STOP_PATTERN);
    return result;
  }

  public static ResultPoint[] findRowsWithPattern(BitMatrix bitMatrix,
                                                   int height,
                                                   int width,
                                                   int startRow,
                                                   int startColumn,
                                                   int[] pattern) {
    // Slots 0 and 1 hold the first row's start and end columns. Slots 2 and 3 hold the last
    // matching row's.
    ResultPoint[] result = new ResultPoint[4];
    boolean found = false;
    int[] counters = new int[pattern.length];
    int row;
    // This is a coarse scan every ROW_STEP rows. A hit is then traced back up row by row.
    for (row = startRow; row < height; row += ROW_STEP) {
      int[] loc = findPatternRange(bitMatrix, startColumn, row, width, false, pattern, counters);
      if (loc != null) {
        // Found the pattern; walk back up to the first row that still contains it.
        while (row > 0) {
          row--;
          int[] previousRowLoc = findPatternRange(bitMatrix, startColumn, row, width, false, pattern, counters);
          if (previousRowLoc == null) {
            // This restores row to the last row that still matched.
            row++;
            break;
          }
          loc = previousRowLoc;
        }
        result[0] = new ResultPoint(loc[0], row);
        result[1] = new ResultPoint(loc[1], row);
        found = true;
        break;
      }
    }
    // When nothing was found, row ends at or past height, so row - (stopRow - 1) is 0 and the
    // height check clears the result.
    int stopRow = row + 1;
    if (found) {
      int skippedRowCount = 0;
      int[] previousRange = { (int) result[0].getX(), (int) result[1].getX() };
      for (row = stopRow; row < height; row++) {
        // Each row is searched from the last accepted left edge. A match counts only if both edges
        // moved fewer than MAX_PATTERN_DRIFT pixels.
        int[] loc = findPatternRange(bitMatrix, previousRange[0], row, width, false, pattern, counters);
        if (loc != null &&
            Math.abs(previousRange[0] - loc[0]) < MAX_PATTERN_DRIFT &&
            Math.abs(previousRange[1] - loc[1]) < MAX_PATTERN_DRIFT) {
          previousRange = loc;
          skippedRowCount = 0;
        } else {
          if (skippedRowCount > SKIPPED_ROW_COUNT_MAX) {
            break;
          } else {
            skippedRowCount++;
          }
        }
      }
      // This backs up over the trailing misses to the last matching row. If the last match is at
      // height - 4 and three misses follow, the loop ends at height with a count of 3, giving
      // height - 4.
      row -= skippedRowCount + 1;
      result[2] = new ResultPoint(previousRange[0], row);
      result[3] = new ResultPoint(previousRange[1], row);
    }
    // stopRow - 1 is the first row in which the pattern was found
    if (row - (stopRow - 1) < BARCODE_MIN_HEIGHT) {
      // A pattern spanning fewer than BARCODE_MIN_HEIGHT rows is dropped entirely, as if not
      // found.
      Arrays.fill(result, null);
    }
    return result;
  }

  /**
   * The method returns {start, end} columns of the first window matching the pattern, or null. It
   * overwrites the caller's counters array.
   */
  public static int[] findPatternRange(BitMatrix bitMatrix,
                                        int startColumn,
                                        int row,
                                        int width,
                                        boolean whiteFirst,
                                        int[] pattern,
                                        int[] counters) {
    Arrays.fill(counters, 0, counters.length, 0);
    int pixelDrift = 0;
    // step left over a few set pixels so the pattern start is not missed
    while (bitMatrix.get(startColumn, row) && startColumn > 0 && pixelDrift++ < MAX_PIXEL_DRIFT) {
      startColumn--;
    }
    boolean isWhite = whiteFirst;
    int patternStart = startColumn;
    int counterPosition = 0;
    int patternLength = pattern.length;
    int x = startColumn;
    for (; x < width; x++) {
      if (bitMatrix.get(x, row) ^ isWhite) { // the pixel continues the current run
        counters[counterPosition]++;
      } else {
        // When the last run is complete, the window is tested. On a mismatch, the first bar/space
        // pair is dropped so the colours stay aligned and the window slides by two runs.
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE)
              < MAX_AVG_VARIANCE) {
            // The end is the first column after the pattern.
            return new int[] { patternStart, x };
          }
          // The start advances past the two dropped runs.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // A pattern that reaches the right edge is still accepted, with its end reported as width - 1.
    if (counterPosition == patternLength - 1 &&
        patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
      return new int[] { patternStart, x - 1 };
    }
    return null;
  }

  /**
   * This returns the summed deviation divided by the total pixels, or infinity on rejection. For
   * the start pattern with 34 pixels, one module is 2.0 pixels and a bar may deviate by up to 1.6
   * pixels.
   */
  public static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;
    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    // Fewer pixels than modules cannot give each module a pixel. This also keeps a zero total away
    // from the division below.
    if (total < patternLength) {
      return Float.POSITIVE_INFINITY;
    }
    float unitBarWidth = (float) total / patternLength;
    maxIndividualVariance *= unitBarWidth;

    float totalVariance = 0.0f;
    for (int x = 0; x < numCounters; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    return totalVariance / total;
  }

}
