/*
 * Drawer toggle that ties a DrawerLayout and Toolbar to a LateralMenuFragment. On each open or
 * close it asks the fragment's activity to rebuild its options menu. On the first open it records
 * that the drawer has been learned, both in the fragment and in the default shared preferences.
 * Slides are forwarded with a fixed offset of zero.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import mx.obbevo.fragments.LateralMenuFragment;

public class DrawerToggle extends ActionBarDrawerToggle
{
    public final LateralMenuFragment fragment;

    public DrawerToggle( LateralMenuFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes )
    {
        super( activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes );
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed( View drawerView )
    {
        super.onDrawerClosed( drawerView );
        // A detached fragment has no activity to update, so the callback stops after the base
        // class has run.
        if( !fragment.isAdded() )
            return;

        if( fragment.getActivity() != null )
            fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened( View drawerView )
    {
        super.onDrawerOpened( drawerView );
        if( !fragment.isAdded() )
            return;

        if( !LateralMenuFragment.isDrawerLearned( fragment ) )
        {
            // Happens once: later opens find the flag set and skip the preference write.
            LateralMenuFragment.setDrawerLearned( fragment, true );
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences( fragment.getActivity() );
            mSharedPreferences.edit().putBoolean( LateralMenuFragment.learnedKey, true ).apply();
        }

        if( fragment.getActivity() != null )
            fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide( View drawerView, float slideOffset )
    {
        // Passing 0 instead of slideOffset keeps the toggle icon drawn as if the drawer were
        // closed while it slides.
        super.onDrawerSlide( drawerView, 0 );
    }
}
