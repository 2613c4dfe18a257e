/*
 * Spinner listener that copies the picked language string into the main activity's
 * selectedLanguage field.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import mx.obbevo.activities.MainActivity;

/**
 * The filters dialog's language spinner.
 */
public class LanguageSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;
    public final List<String> languages;

    public LanguageSelectionListener(MainActivity activity, List<String> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes languages, so the list must be in the same order as the spinner's
        // entries; with entries [a, b], position 1 stores b.
        activity.selectedLanguage = languages.get(position);
    }

    /**
     * Clearing the selection keeps the last stored language.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
