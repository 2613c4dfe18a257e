// Stand-in for the Google Cast framework (not served): the screen of the controls of a Cast session. No Cast device
// is found here, so there is no session to control: it is a plain activity that its subclasses fill.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
