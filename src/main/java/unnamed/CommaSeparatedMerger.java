/*
 * Joins two comma separated lists into one. It first strips leading and trailing commas from each
 * list, then puts a single comma between them only when both are non-empty.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * ListMerger, which merges comma separated string.
 * Duplicates are not removed and order is preserved.
 */
public final class CommaSeparatedMerger extends ListMerger {
  
  /**
   * Moves two indexes inward past commas at both ends and returns the input itself when none were
   * found. For example ",,a,b," gives "a,b", while ",,," leaves length 0 below startPos 3 and
   * yields null.
   */
  @Nullable
  public static String trimCommas(@Nullable String list) {
    if (TextUtils.isEmpty(list)) {
      return list;
    }
    int startPos = 0;
    int length = list.length();
    while (startPos < list.length() && list.charAt(startPos) == ',') {
      ++startPos;
    }
    while (length > 0 && list.charAt(length - 1) == ',') {
      --length;
    }
    return length < startPos ? null
        : startPos == 0 && length == list.length() ? list
            : list.substring(startPos, length);
  }
  
  /**
   * For "a," and ",b" the trimmed parts are "a" and "b", which gives "a,b". When one side trims to
   * empty or null, the other trimmed side is returned as it is, so the result can be null.
   */
  @Override
  public final String mergeLists(@Nullable String list1, String list2) {
    list1 = trimCommas(list1);
    list2 = trimCommas(list2);
    if (TextUtils.isEmpty(list1)) {
      return list2;
    } else if (TextUtils.isEmpty(list2)) {
      return list1;
    } else {
      return new StringBuilder(1+list1.length()+list2.length())
          .append(list1).append(",").append(list2).toString();
    }
  }
}
