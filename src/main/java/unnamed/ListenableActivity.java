/*
 * An Activity base class that relays four lifecycle events to registered listeners. Each of
 * onCreate, onStart, onStop and onDestroy runs the platform implementation first and then notifies
 * listeners in registration order. LifeCycleAdapter provides empty bodies, so a listener can
 * override only the events it needs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class ListenableActivity extends Activity {
    /**
     * Interface for a callback receiver to an Activity's life cycle events <p>
     *     <u>The following methods are called after the matching native override is called:</u>
     *     <ul>
     *         <li>onCreate()</li>
     *         <li>onDestroy()</li>
     *         <li>onStart()</li>
     *         <li>onStop()</li>
     *     </ul>
     * </p>
     */
    public interface LifeCycleListener {
        public void onCreate2(final ListenableActivity activity);
        public void onDestroy2(final ListenableActivity activity);
        public void onStart2(final ListenableActivity activity);
        public void onStop2(final ListenableActivity activity);
    }

    public static class LifeCycleAdapter implements LifeCycleListener {
        @Override public void onCreate2(final ListenableActivity activity) {}
        @Override public void onDestroy2(final ListenableActivity activity) {}
        @Override public void onStart2(final ListenableActivity activity) {}
        @Override public void onStop2(final ListenableActivity activity) {}
    }

    /**
     * Registration order is dispatch order. A listener must not add or remove listeners during a
     * callback, since the for-each iterator would then throw ConcurrentModificationException.
     */
    public final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public void addLifeCycleListener(final LifeCycleListener callback) {
        // Duplicates, judged by equals, are ignored, so a listener is notified at most once per
        // event.
        if (this.listeners.contains(callback)) return;
        this.listeners.add(callback);
    }

    public void removeLifeCycleListener(final LifeCycleListener callback) {
        // Removing a listener that is not registered has no effect.
        this.listeners.remove(callback);
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifeCycleListener listener : this.listeners) {
            listener.onCreate2(this);
        }
    }
    @Override public void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : this.listeners) {
            listener.onDestroy2(this);
        }
    }
    @Override public void onStart() {
        super.onStart();
        for (LifeCycleListener listener : this.listeners) {
            listener.onStart2(this);
        }
    }
    @Override public void onStop() {
        super.onStop();
        for (LifeCycleListener listener : this.listeners) {
            listener.onStop2(this);
        }
    }
}
