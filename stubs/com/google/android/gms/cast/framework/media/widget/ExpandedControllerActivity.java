// Stand-in for the Google Cast framework (not served): the screen of the controls of a Cast session. No Cast device
// is found here, so there is no session to control: it is a plain activity that shows the framework's layout,
// cast_expanded_controller_activity (the app's own, with the views that its subclasses look up), for them to fill.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("cast_expanded_controller_activity", "layout", getPackageName()));
    }
}
