/*
 * Preference screen built from an XML resource in which only the download directory entry is
 * driven by code. The scroll target travels in the fragment's arguments; it is read in
 * onCreatePreferences and applied in onResume, once the list exists. The directory summary is read
 * from shared preferences, with DownloadUtils2's directory as fallback. It changes only when
 * refreshPreferences runs again, for example after a new folder is chosen.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.talleza.utilities.Preferences;

import mx.obbevo.R;

/**
 * The download settings: which download manager takes a link, how many downloads run at once,
 * mobile data, and the folder of new downloads, chosen in a FolderChooserDialog whose choice
 * reaches the host activity (DownloadManagerSettingsActivity.onFolderSelection). The list scrolls
 * to the "jump_to_position" argument when it is above -1.
 */
public class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * -1 means no scroll, since onResume scrolls only for values above -1.
     */
    public int scrollTo = -1;

    /**
     * The position goes into the arguments, so it survives the fragment being re-created; a plain
     * field would not.
     */
    public static PreferencesFragment newInstance(int scrollTo) {
        PreferencesFragment fragment = new PreferencesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("jump_to_position", scrollTo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_download_manager, rootKey);
        scrollTo = getArguments().getInt("jump_to_position", -1);
        findPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY).setOnPreferenceClickListener(this);
        refreshPreferences();
    }

    /** Shows the folder that new downloads go to. */
    public void refreshPreferences() {
        findPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY).setSummary(getDownloadDirectory());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog opens at the current directory, and the chosen folder goes to the host
        // activity, not to this fragment.
        new FolderChooserDialog.Builder(getActivity())
                .initialPath(getDownloadDirectory())
                .show(getActivity());
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen scrolls to the same position again.
        if (scrollTo > -1) {
            getListView().scrollToPosition(scrollTo);
        }
    }

    /**
     * Returns the stored choice, or DownloadUtils2's default directory when none has been saved.
     */
    private static String getDownloadDirectory() {
        return Preferences.readSharedPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY, DownloadUtils2.getDownloadDirectory());
    }
}
