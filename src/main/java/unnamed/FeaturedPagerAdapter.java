package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pages of a home section: one page per movie of the section.
 */
public class FeaturedPagerAdapter extends FragmentStatePagerAdapter {
    public final HomeData.HomeItem item;

    public FeaturedPagerAdapter(FragmentManager fm, HomeData.HomeItem item) {
        super(fm);
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.movies.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FeaturedMovieFragment.newInstance(item.movies.get(position));
    }
}
