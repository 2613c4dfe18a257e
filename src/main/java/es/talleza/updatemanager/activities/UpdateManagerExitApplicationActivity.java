/*
 * Has no layout of its own: it records an exit event through UpdateManager's tracker and finishes
 * in the same onCreate call.
 */
package es.talleza.updatemanager.activities;

import android.app.Activity;
import android.os.Bundle;

import unnamed.UpdateManager;

public class UpdateManagerExitApplicationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.getInstance().trackEvent("showUpdateDialog", "exit application", false);
        finish();
    }
}
