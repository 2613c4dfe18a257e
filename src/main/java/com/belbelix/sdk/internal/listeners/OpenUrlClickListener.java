package com.belbelix.sdk.internal.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.belbelix.sdk.logger.Logger;

/**
 * Opens a fixed URL in whichever app handles ACTION_VIEW, on a view click or when called directly
 * with a Context.
 */
public class OpenUrlClickListener implements View.OnClickListener {

    @NonNull
    public final Intent intent = new Intent();

    /**
     * Instantiates the click listener with the url to open
     *
     * @param url the url to open
     */
    public OpenUrlClickListener(@NonNull String url) {
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets startActivity work from a non-Activity Context, which onClick(Context)
        // accepts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onClick(@NonNull View v) {
        onClick(v.getContext());
    }

    /**
     * Opens the url with the intent
     * @see Context#startActivity(Intent)
     *
     * @param context the {@link Context} to start the activity from
     */
    public void onClick(@NonNull Context context) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can handle the URL. The click is only logged and is not rethrown.
            Logger.error("Cannot open " + intent.toUri(0));
        }
    }
}
