/*
 * Copies the server picked in the filters dialog's spinner into MainActivity.selectedServer; the
 * spinner position indexes servers directly, so the list must hold the items in the spinner's
 * order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import mx.obbevo.activities.MainActivity;

/**
 * The filters dialog's server spinner.
 */
public class ServerFilterListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;
    public final List<String> servers;

    public ServerFilterListener(MainActivity activity, List<String> servers) {
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedServer = servers.get(position);
    }

    /**
     * Nothing happens here, so the last server chosen stays selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
