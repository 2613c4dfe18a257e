package com.talleza.utilities.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Activity for close app not closing all
 */

public class TallezaExitAppActivity extends Activity {


    /**
     * Closes as soon as it is created. On API 21 and up the task also leaves the recent apps list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAndRemoveTask is only available from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
