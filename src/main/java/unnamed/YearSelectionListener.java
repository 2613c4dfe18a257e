/*
 * Copies the text of the entry picked in a spinner into the activity's selectedYear, using the
 * item's toString, so the activity reads the choice later rather than being called back.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import mx.obbevo.activities.MainActivity;

/**
 * The filters dialog's year spinner.
 */
public class YearSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public YearSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedYear = parent.getItemAtPosition(position).toString();
    }

    /**
     * Clearing the selection leaves selectedYear at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
