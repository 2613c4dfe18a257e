/*
 * Checks that TallezaActivity keeps a subclass's saved state outside the Bundle it is handed.
 * NoteActivity writes a field in onSaveInstanceState and the activity is torn down. A new activity
 * built from that same Bundle must read the field back, even though the Bundle no longer holds the
 * key.
 */
package com.talleza.utilities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.talleza.utilities.TallezaUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TallezaActivityTest {

    public static class NoteActivity extends TallezaActivity {
        String note;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is already in place when the base class
            // creates the activity.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // This runs after super.onCreate, which the test relies on to put the note back
                // into the Bundle before it is read.
                note = savedInstanceState.getString("note");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // The note goes in before super.onSaveInstanceState, so the base class can see it in
            // outState; the assertion below expects the key to be gone from the Bundle once saving
            // ends.
            outState.putString("note", note);
            super.onSaveInstanceState(outState);
        }
    }

    @Test
    public void keepsItsStateOnDiskAcrossRecreation() {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        ActivityController<NoteActivity> first = Robolectric.buildActivity(NoteActivity.class).setup();
        first.get().note = "Temporada 2";
        Bundle saved = new Bundle();
        first.pause().saveInstanceState(saved).stop().destroy();
        assertFalse("the state is on disk, not in the Bundle", saved.containsKey("note"));

        NoteActivity second = Robolectric.buildActivity(NoteActivity.class).setup(saved).get();
        assertEquals("Temporada 2", second.note);
    }
}
