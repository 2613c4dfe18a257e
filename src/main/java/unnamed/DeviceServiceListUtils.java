/*
 * Set-style comparisons of DeviceService lists, all done by equals. Each returns a new list and
 * leaves its inputs unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DeviceServiceListUtils {
    /**
     * Returns the services in currentList that are not in oldList. removeAll drops every equal
     * copy, so duplicates disappear together.
     */
    public static List<DeviceService> difference(List<DeviceService> oldList, List<DeviceService> currentList) {
        List temp = new ArrayList(currentList);
        temp.removeAll(oldList);
        return temp;
    }

    public static List<DeviceService> subtract(List<DeviceService> first, List<DeviceService> second) {
        List temp = new ArrayList(first);
        temp.removeAll(second);
        return temp;
    }

    /**
     * For services present in both lists, adds the new entry when any required key's extended-info
     * value differs, e.g. "1" changing to null. With no keys, nothing is reported. indexOf takes
     * the first equal old entry.
     */
    public static List<DeviceService> filterChanged(List<DeviceService> oldList, List<DeviceService> currentList, String... requiredKeys) {
        List outputList = new ArrayList();
        for (DeviceService newService : currentList) {
            int index = oldList.indexOf(newService);
            if (index != -1) {
                DeviceService oldService = (DeviceService) oldList.get(index);
                for (String key : requiredKeys) {
                    if (!equalsNullable(oldService.getExtendedInfo().getValue(key), newService.getExtendedInfo().getValue(key))) {
                        outputList.add(newService);
                        break;
                    }
                }
            }
        }
        return outputList;
    }

    /**
     * Two nulls count as equal; exactly one null counts as unequal.
     */
    public static boolean equalsNullable(String left, String right) {
        if (left == null && right == null) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        return left.equals(right);
    }
}
