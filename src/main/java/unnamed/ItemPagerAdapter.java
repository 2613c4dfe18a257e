/*
 * Pages one fragment per item of the movie list data, built by the fragment factory from the item
 * at that position.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ItemPagerAdapter extends FragmentStatePagerAdapter {

    public MovieListData data;

    public ItemPagerAdapter(FragmentManager fm, MovieListData data){
        super(fm);
        this.data = data;
    }
    @Override
    public int getCount() {
        // With no data the pager shows zero pages.
        if (data == null)
            return 0;
        return data.items.size();
    }

    @Override
    public Fragment2 getItem(int position) {
        return FragmentFactory.create(data.items.get(position));
    }
}
