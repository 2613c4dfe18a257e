/*
 * Orders files by last-modified time, oldest first; files with equal times compare as equal.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator<File> {

	@Override
	public int compare(File o1, File o2) {

		return Long.compare(o1.lastModified(), o2.lastModified());
	}
}
