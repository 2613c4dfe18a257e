/*
 * Support-library Fragment base; onDestroy only defers to the superclass.
 */
package unnamed;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
