/*
 * Full-screen cast controller screen that reuses the cast framework's expanded controller and adds
 * the app's cast menu.
 */
package es.talleza.activities;

import android.os.Bundle;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import es.talleza.multidisplaycast.R;

/** An expanded controller activity */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // The shared cast menu is inflated but its DLNA entry is hidden, leaving the media route
    // button that CastButtonFactory binds to the cast route picker.
    getMenuInflater().inflate(R.menu.multicast_cast_menu, menu);
    menu.findItem(R.id.dlnaCast).setVisible(false);
    CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);

    // Returning true makes the menu show.
    return true;
  }
}
