/*
 * Builds the settings screen from the preferences XML and trims the account and notification
 * options by login state and Android version. It also keeps the notification toggles enabled or
 * disabled to match a master disable-all checkbox. A jump position, passed through newInstance or
 * saved state, is applied with setSelection each time the fragment resumes. The host activity must
 * be a SettingsActivity, because its profile is read during creation. A non-cancelable progress
 * dialog is also built at creation and is reachable through the static getter.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.SimpleToast;

import mx.obbevo.R;
import mx.obbevo.activities.SettingsActivity;

public class SettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceClickListener {
    public static final String DOWNLOAD_MANAGER_KEY = "go_download_manager_settings";
    public static final String APP_VERSION_KEY = "app_version";

    public ReferralCodeProvider profile;
    public MaterialDialog progressDialog;

    public Handler handler = new SettingsHandler(this);
    /**
     * -1 means no jump, since onResume only scrolls for values of 0 or more.
     */
    public int jumpPosition = -1;

    public static MaterialDialog getProgressDialog(SettingsFragment fragment) {
        return fragment.progressDialog;
    }

    /**
     * Stores the position in the arguments so onCreate can still read it when the system recreates
     * the fragment.
     */
    public static SettingsFragment newInstance(int jumpPosition) {
        SettingsFragment sf = new SettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("jump_to_position", jumpPosition);
        sf.setArguments(bundle);

        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        profile = ((SettingsActivity) getActivity()).profile;

        progressDialog = Dialogs.createBaseDialog(getActivity())
                .title(getString(R.string.saving))
                .content(R.string.whait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        // Saved state wins over arguments, so a position saved in onSaveInstanceState survives
        // recreation. getInt yields 0 if the key is missing.
        if (savedInstanceState != null)
            jumpPosition = savedInstanceState.getInt("jump_to_position");
        else if (getArguments() != null) {
            jumpPosition = getArguments().getInt("jump_to_position");
        }

        PreferenceGroup group = (PreferenceGroup) findPreference("push_groups");
        // Logged-out users lose the account categories, and none of the notification setup below
        // runs, the disable-all listener included.
        if (!ReferralCodeProvider.isLoggedIn()) {
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(findPreference("account_category"));
            screen.removePreference(findPreference("youpass_category"));
        } else {
            CheckBoxPreference disableAllNotifications = (CheckBoxPreference) findPreference("disable_all_notifications");
            CheckBoxPreference notifNewMovies = (CheckBoxPreference) findPreference("notif_new_movies");
            CheckBoxPreference notifMovie = (CheckBoxPreference) findPreference("notif_movie");
            CheckBoxPreference notifBlogNews = (CheckBoxPreference) findPreference("notif_blog_news");
            CheckBoxPreference notifMovieTrailer = (CheckBoxPreference) findPreference("notif_movie_trailer");
            CheckBoxPreference notifLinksRequests = (CheckBoxPreference) findPreference("notif_links_requests");
            CheckBoxPreference notifLinksRequestsHd = (CheckBoxPreference) findPreference("notif_links_requests_hd");
            CheckBoxPreference notifSound = (CheckBoxPreference) findPreference("notif_sound");
            CheckBoxPreference notifVibrate = (CheckBoxPreference) findPreference("notif_vibrate");
            CheckBoxPreference notifLed = (CheckBoxPreference) findPreference("notif_led");

            // From Android O onward the vibrate and LED toggles are removed from the group. That
            // is why every later change to them is guarded by the same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                group.removePreference(notifVibrate);
                group.removePreference(notifLed);
            }
            group.removePreference(findPreference("open_notifications_settings"));

            // Applies the stored master state at startup, so the child toggles are already greyed
            // out when notifications are disabled.
            if (disableAllNotifications.isChecked()) {
                notifNewMovies.setEnabled(false);
                notifMovie.setEnabled(false);
                notifBlogNews.setEnabled(false);
                notifMovieTrailer.setEnabled(false);
                notifLinksRequests.setEnabled(false);
                notifLinksRequestsHd.setEnabled(false);
                notifSound.setEnabled(false);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    notifVibrate.setEnabled(false);
                    notifLed.setEnabled(false);
                }
            }

            // The checkbox still holds its previous state while this listener runs
            disableAllNotifications.setOnPreferenceChangeListener((preference, newValue) -> {
                // Example: going from unchecked to checked, isChecked() is still false, so the
                // toast shows, PushHandler.disableAll runs and every child is disabled. Going
                // back, isChecked() is still true, so the children are re-enabled. Returning true
                // lets the checkbox store the new value.
                if (!disableAllNotifications.isChecked()) {
                    SimpleToast.showLong("Todas las notificaciones de contenido desactivadas");
                    PushHandler.disableAll();
                }
                notifNewMovies.setEnabled(disableAllNotifications.isChecked());
                notifMovie.setEnabled(disableAllNotifications.isChecked());
                notifBlogNews.setEnabled(disableAllNotifications.isChecked());
                notifMovieTrailer.setEnabled(disableAllNotifications.isChecked());
                notifLinksRequests.setEnabled(disableAllNotifications.isChecked());
                notifLinksRequestsHd.setEnabled(disableAllNotifications.isChecked());
                notifSound.setEnabled(disableAllNotifications.isChecked());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    notifVibrate.setEnabled(disableAllNotifications.isChecked());
                    notifLed.setEnabled(disableAllNotifications.isChecked());
                }

                return true;
            });

            Preference downloadManager = findPreference(DOWNLOAD_MANAGER_KEY);
            downloadManager.setOnPreferenceClickListener(this);

            final Preference appVersion = findPreference(APP_VERSION_KEY);
            // The summary reads as package name, version name, a dash, the localized compilation
            // label and then the version code.
            appVersion.setSummary(getActivity().getPackageName() + " " +
                    com.talleza.utilities.Application.getVersionName() + " - " +
                    getString(R.string.compilation) + " " +
                    com.talleza.utilities.Application.getVersionCode());
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the download manager preference registers this listener here. Returning true marks
        // every click as handled.
        switch (preference.getKey()) {
            case DOWNLOAD_MANAGER_KEY:
                Router.INSTANCE.startDownloadManagerSettingsActivity(getActivity());
                break;
            default:
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jumpPosition > -1) {
            setSelection(jumpPosition);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so that the saved-state branch in onCreate restores the same jump after
        // recreation.
        outState.putInt("jump_to_position", jumpPosition);
        super.onSaveInstanceState(outState);
    }
}
