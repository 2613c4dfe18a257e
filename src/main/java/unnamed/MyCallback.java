/*
 * Forwards a loaded list of home sections to the home's handler as a what 1 message, and drops the
 * list once the fragment is no longer attached.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

/**
 * Hands the loaded home sections (null when they could not be loaded) to the home's handler, while
 * the home is still shown.
 */
public class MyCallback {
    public final HomeFragment fragment;
    public final ResultsHandler handler;

    public MyCallback(HomeFragment fragment, ResultsHandler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public void onLoaded(ArrayList<HomeData.HomeItem> items) {
        // isAdded is false for a fragment left while the load ran, so no message reaches a
        // detached screen.
        if (fragment.isAdded()) {
            handler.sendMessage(Message.obtain(handler, 1, items));
        }
    }
}
