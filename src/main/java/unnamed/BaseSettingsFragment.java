package unnamed;

import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * Base of the settings screen: a support fragment showing android.preference preferences (the preferencefragment
 * library's PreferenceFragment), whose list can be scrolled to a preference's position.
 */
public abstract class BaseSettingsFragment extends PreferenceFragment {

    public void setSelection(int position) {
        getListView().setSelection(position);
    }
}
