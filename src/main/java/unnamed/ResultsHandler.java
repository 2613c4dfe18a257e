/*
 * Handler that takes the list delivered in message.obj and hides the fragment's loading view. It
 * then either fills the pager with a HomeAdapter2 over the items or shows the empty view. Any
 * exception on the way, such as obj not being an ArrayList, also ends in the empty view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Views;

import java.util.ArrayList;

public class ResultsHandler extends Handler {
    public final HomeFragment fragment;

    public ResultsHandler(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Views.disappear(HomeFragment.getLoadingView(this.fragment), 300);
            HomeFragment.setItems(this.fragment, (ArrayList) message.obj);
            // A null list and a zero-size list are handled the same way: the empty view is shown.
            if (HomeFragment.getItems(this.fragment) == null || HomeFragment.getItems(this.fragment).size() <= 0) {
                try {
                    Views.disappear(HomeFragment.getLoadingView(this.fragment), 300);
                    Views.appear(HomeFragment.getEmptyView(this.fragment), 300);
                } catch (Exception e) {
                }
            } else {
                // The activity is cast to HomeFragmentListener; if that cast fails, the outer
                // catch shows the empty view.
                HomeAdapter2 adapter = new HomeAdapter2(HomeFragment.getItems(this.fragment), this.fragment.getChildFragmentManager(), (HomeFragmentListener) this.fragment.getActivity());
                HomeFragment.getPager(this.fragment).setAdapter(adapter);
            }
        } catch (Exception e2) {
            try {
                Views.disappear(HomeFragment.getLoadingView(this.fragment), 300);
                Views.appear(HomeFragment.getEmptyView(this.fragment), 300);
            } catch (Exception e3) {
            }
        }
    }
}
