/*
 * Pages the home blog section exactly as FeaturedPagerAdapter pages a featured home item, adding
 * nothing of its own.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

/**
 * The pages of the home's blog section.
 */
public class BlogPagerAdapter extends FeaturedPagerAdapter {

    public BlogPagerAdapter(FragmentManager fm, HomeData.HomeItem item) {
        super(fm, item);
    }
}
