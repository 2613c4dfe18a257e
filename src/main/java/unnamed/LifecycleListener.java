/*
 * Callbacks for the start, stop and destroy stages of an owner's lifecycle.
 */
package unnamed;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
