/*
 * Routes string-named actions with Bundle extras to subscribers registered for those actions, as
 * an in-process event bus reached through a lazily built singleton. Every public call posts a task
 * to one executor, and each task locks subscribersByAction, so the two maps and the pending queue
 * change only under that lock. publish queues an Event and then posts a separate delivery task.
 * That task matches the queued events to the current subscriber sets, drops events that have none,
 * and calls onReceive on the executor thread.
 */
package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Manages events
 */

public class EventManager {

    /**
     * Runs every subscribe, unsubscribe, publish and delivery task. The default executor has a
     * single thread, so these tasks run one at a time in the order they were posted.
     */
    @NonNull
    public final ExecutorService executor;

    // all actions are wrapped on synchronized(subscribersByAction)
    // even the pending deliver ^

    //<action, subscribers>
    @NonNull
    public final Map<String, Set<EventSubscriber>> subscribersByAction = new HashMap<>();

    //<subscriber, actions>
    @NonNull
    public final Map<EventSubscriber, Set<String>> actionsBySubscriber = new HashMap<>();

    //events queued for delivery; those without subscribers are dropped
    @NonNull
    @VisibleForTesting
    public final Queue<Event> pendingEvents = new LinkedBlockingQueue<>();

    // singleton
    private EventManager() {
        this(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        }));
    }

    @VisibleForTesting
    public EventManager(@NonNull ExecutorService executorService) {
        executor = executorService;
    }

    public static EventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class so INSTANCE is built on the first getInstance call; class initialization makes
     * that creation happen once.
     */
    private static class InstanceHolder {
        public static final EventManager INSTANCE = new EventManager();
    }

    @VisibleForTesting
    static class Event {
        @Nullable
        public final String action;
        @Nullable
        public final Bundle extras;

        public Event(@Nullable String action, @Nullable Bundle extras) {
            this.action = action;
            this.extras = extras;
        }
    }

    @VisibleForTesting
    static class PendingDelivery {
        @NonNull
        public final Event event;
        @NonNull
        public final Set<EventSubscriber> subscribers;

        public PendingDelivery(@NonNull Event event, @NonNull Set<EventSubscriber> subscribers) {
            this.event = event;
            this.subscribers = subscribers;
        }
    }

    /**
     * Delivery runs as its own executor task rather than inline. With the default executor, any
     * subscribe or unsubscribe queued before publish's task ran is applied first. Example:
     * publish(A) then subscribe(s, [A]) queue tasks T1 and S; T1 adds the event and queues
     * delivery D after S, so s receives A.
     */
    @VisibleForTesting
    public void deliverPending(@NonNull final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (subscribersByAction) {
                    final int eventCount = pendingEvents.size();
                    if (eventCount > 0) {
                        //we must deliver them

                        final List<PendingDelivery> deliveries = new ArrayList<>(eventCount);
                        // Matches every queued event against the current subscribers; an event
                        // whose action has no entry is not delivered and is lost when the queue is
                        // cleared below.
                        for (Event event : pendingEvents) {
                            final Set<EventSubscriber> subscribers = subscribersByAction.get(event.action);
                            if (subscribers != null) {
                                deliveries.add(new PendingDelivery(event, subscribers));
                            }
                        }
                        pendingEvents.clear();

                        // Callbacks run while the lock is held, on the executor thread; a
                        // subscriber that calls publish or subscribe from onReceive only posts new
                        // tasks, which run after this one.
                        for (PendingDelivery delivery : deliveries) {
                            for (EventSubscriber s : delivery.subscribers) {
                                s.onReceive(context, delivery.event.action, delivery.event.extras);
                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * Publish an action to subscribers
     *
     * @param action  the action
     * @param extras  new bundle with extra data
     * @param context the context passed to the subscribers
     */
    public void publish(@NonNull final Context context, @NonNull final String action, @Nullable final Bundle extras) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (subscribersByAction) {

                    // The event is queued under the lock and delivery is posted as a later task.
                    // Several publish calls made before that task runs are delivered together in
                    // one pass, and the later delivery tasks find the queue empty.
                    pendingEvents.add(new Event(action, extras));

                    //flush pending events
                    deliverPending(context);
                }
            }
        });
    }

    /**
     * Subscribe to events with actions
     *
     * @param actions    the actions
     * @param subscriber the subscriber
     */
    public void subscribe(@NonNull final EventSubscriber subscriber, @Nullable final List<String> actions) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (subscribersByAction) {

                    // A null or empty list registers the subscriber under the literal string key
                    // "null" in both maps.
                    if (actions != null && !actions.isEmpty()) {
                        for (String action : actions) {
                            addToSetMap(action, subscriber, subscribersByAction);
                            addToSetMap(subscriber, action, actionsBySubscriber);
                        }
                    } else {
                        //use the null action
                        addToSetMap("null", subscriber, subscribersByAction);
                        addToSetMap(subscriber, "null", actionsBySubscriber);
                    }
                }
            }
        });
    }

    /**
     * Adds value to the set stored under key, creating a HashSet on first use; a value already
     * present leaves the set unchanged, so subscribing twice to one action still yields one
     * delivery per event.
     */
    @VisibleForTesting
    public static <K, V> void addToSetMap(@Nullable K key, @NonNull V value, Map<K, Set<V>> map) {

        Set<V> set = map.get(key);
        if (set == null) {
            map.put(key, set = new HashSet<>());
        }
        set.add(value);

    }

    /**
     * Unsubscribe a subscriber
     *
     * @param subscriber the subscriber.
     */
    public void unsubscribe(@Nullable final EventSubscriber subscriber) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (subscribersByAction) {
                    // Removes the subscriber's action set first and uses it to find each action's
                    // subscriber set; a subscriber never registered, or null, yields no set and
                    // nothing changes.
                    final Set<String> actions = actionsBySubscriber.remove(subscriber);
                    if (actions != null) {
                        for (String action : actions) {
                            final Set<EventSubscriber> subscribers = subscribersByAction.get(action);
                            if (subscribers != null) {
                                subscribers.remove(subscriber);
                                // Drops the action's entry once its last subscriber leaves, so
                                // later events for that action find no entry in deliverPending and
                                // are dropped.
                                if (subscribers.size() <= 0) {
                                    subscribersByAction.remove(action);
                                }
                            }
                        }
                    }
                }
            }
        });

    }
}
