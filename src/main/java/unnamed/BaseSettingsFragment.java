/*
 * Base settings fragment that builds its own plain list view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * Base of the settings screen: a support fragment showing android.preference preferences (the preferencefragment
 * library's PreferenceFragment), whose list can be scrolled to a preference's position.
 */
public abstract class BaseSettingsFragment extends PreferenceFragment {

    /**
     * The list alone: the library's layout has the name of preference-v7's (preference_list_fragment), which
     * replaces it among the app's resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // Gives the list the standard android.R.id.list id that list-based preference screens
        // expect; setSelection reaches this view through getListView.
        list.setId(android.R.id.list);
        return list;
    }

    /**
     * Scrolls to the row at position; call it only after the view has been created.
     */
    public void setSelection(int position) {
        getListView().setSelection(position);
    }
}
