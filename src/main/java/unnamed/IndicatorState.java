/*
 * Holds mutable state for drawing an indicator over tabs: its bounds, a single color or a color
 * array, visibility, the selected tab, the tab list and an index range.
 */
package unnamed;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class IndicatorState
{
	public static final int DEFAULT_MODE = 0;
	public static final int NO_SELECTION = -1;

	public int top;
	public int left;
	public int right;
	public int height;
	public int width;
	@ColorInt
	public int color;

	@ColorInt
	public int[] colors = null;

	public boolean visible;
	public TabItem selectedTab;
	/**
	 * Final reference, so the list is changed in place and never replaced.
	 */
	public final List<TabItem> tabs = new ArrayList<>();

	public int startIndex = 0;
	public int endIndex = 0;
	/**
	 * Starts at NO_SELECTION (-1) until a position is set.
	 */
	public int position = NO_SELECTION;

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public int getStartIndex()
	{
		return startIndex;
	}
}
