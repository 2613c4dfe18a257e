/*
 * Hosts SettingsFragment in a frame and passes it the "jump_to_position" extra, or -1 when there
 * is none. The profile is loaded from preferences when the screen opens. In onDestroy, if
 * relaunchSplash is true, it starts SplashActivity with the current task cleared.
 */
package mx.obbevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.SettingsFragment;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

public class SettingsActivity extends YpActivity {

    /**
     * Read only in onDestroy; when true, leaving this screen replaces the whole task with a fresh
     * SplashActivity.
     */
    public boolean relaunchSplash = false;

    public ReferralCodeProvider profile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_preferences_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings_title));

        profile = ReferralCodeProvider.loadFromPreferences();

        // Stays -1 when the intent has no extras or lacks the key.
        int section = -1;

        if (getIntent().getExtras() != null) {
            section = getIntent().getExtras().getInt("jump_to_position", -1);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, SettingsFragment.newInstance
                (section), "SettingsFragment").commit();

        banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner, "ajustes");
    }

    @Override
    public void onDestroy() {
        if (relaunchSplash) {
            Intent restartApp = new Intent(this, SplashActivity.class);
            // Clearing the task removes every activity in it, so the splash screen becomes the
            // only one.
            restartApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(restartApp);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
