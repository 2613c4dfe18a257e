package unnamed;

import android.database.DataSetObserver;

import com.rd.PageIndicatorView;

public class PageIndicatorObserver extends DataSetObserver {
    public final PageIndicatorView indicatorView;

    public PageIndicatorObserver(PageIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onChanged() {
        // On every adapter data change, the indicator reads the pages again.
        PageIndicatorView.reloadPages(this.indicatorView);
    }

}
