package unnamed;

import android.arch.lifecycle.LiveData;
import android.support.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A registry class that maintains Live Data instances.
 */
public class LiveDataRegistry {

    @VisibleForTesting
    public final Set<LiveData> observers;

    /**
     * Creates a new LiveDataRegistry.
     */
    public LiveDataRegistry() {
        // Membership is by reference, so two LiveData that are equal() are still held separately.
        observers = Collections.newSetFromMap(new IdentityHashMap<LiveData, Boolean>());
    }

    public void addObserver(LiveData liveData) {
        // Adding twice keeps one entry, so a single remove drops it.
        observers.add(liveData);
    }

    public void removeObserver(LiveData liveData) {
        observers.remove(liveData);
    }

    /**
     * Wraps the given LiveData in one that is kept in this registry while it is active.
     *
     * @param liveData LiveData to wrap
     */
    public <T> LiveData<T> observe(LiveData<T> liveData) {
        return new RegisteredLiveData<>(this, liveData);
    }

    /**
     * This LiveData follows the given LiveData and stays in a LiveDataRegistry while active.
     *
     * @param <T> The inner type of the LiveData
     */
    static class RegisteredLiveData<T> extends MergingLiveData<T> {
        public final LiveDataRegistry owner;

        public RegisteredLiveData(LiveDataRegistry owner, LiveData<T> liveData) {
            this.owner = owner;
            // The wrapped LiveData is added as a source once, at construction.
            addSource(liveData, new ForwardingObserver(this));
        }

        @Override
        public void onActive() {
            super.onActive();
            // The wrapper is in the registry only between onActive and onInactive.
            owner.addObserver(this);
        }

        @Override
        public void onInactive() {
            super.onInactive();
            owner.removeObserver(this);
        }
    }
}
