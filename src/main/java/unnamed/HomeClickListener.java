package unnamed;

import android.view.View;

/**
 * A home section's title or its button opens that section (the tag is its title).
 */
public class HomeClickListener implements View.OnClickListener {
    public final HomeAdapter2.HomeViewHolder holder;

    public HomeClickListener(HomeAdapter2.HomeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        HomeAdapter2.HomeViewHolder.getListener(holder).openCategory((String) view.getTag());
    }
}
