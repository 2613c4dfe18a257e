// Stand-in for the Google Cast framework (not served): the media route button in a menu. It shows only while a
// Cast device is found, and this stand-in finds none, so the item stays hidden.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        // This stub attaches no route selector to the item's MediaRouteActionProvider, which the
        // real factory does.
        item.setVisible(false);
        return item;
    }
}
