/*
 * Sends URLs to other apps with a view intent. A url no app can handle makes startActivity throw
 * ActivityNotFoundException.
 */
package com.talleza.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SystemRouter {

    /**
     * Opens the url in the system browser.
     */
    public static void startBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
