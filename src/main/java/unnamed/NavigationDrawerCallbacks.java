/*
 * Two requests the drawer can make: open the item at a menu position, or open the profile.
 */
package unnamed;

/**
 * What the drawer (LateralMenuFragment) asks of its host activity.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationItemSelected(int position);

    void openProfile();
}
