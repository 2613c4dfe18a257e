/*
 * Base activity that lets TallezaUtilities.diskInstanceSaver restore its state before the
 * framework's own restore, and hands it the outgoing Bundle after the framework has filled it.
 */
package com.talleza.utilities.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

public class TallezaActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so this restore happens ahead of the framework's.
        TallezaUtilities.diskInstanceSaver.restoreSaveInstanceState(savedInstanceState, true);
        super.onCreate(savedInstanceState);
        Logs.verbose("TallezaActivity", "onCreate " + this.getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TallezaUtilities.diskInstanceSaver.saveInstanceState(outState);
    }
}
