// Stand-in for Crashlytics Answers (not served): records the events it is given and sends nothing.
package com.crashlytics.android.answers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Answers {
    private static final Answers instance = new Answers();

    public final List<CustomEvent> customEvents = new CopyOnWriteArrayList<>();
    public final List<SearchEvent> searchEvents = new CopyOnWriteArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        customEvents.add(event);
    }

    public void logSearch(SearchEvent event) {
        searchEvents.add(event);
    }
}
