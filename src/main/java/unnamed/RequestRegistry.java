/*
 * Groups request entries and strings by RequestKey, in an active pair of maps and a pending pair,
 * alongside a key set and one primary entry. Each add method creates a key's list on first use and
 * then appends, so duplicates are kept in insertion order. Getters return the live collections, so
 * callers that change them change the registry. HashMap, HashSet and ArrayList are not
 * thread-safe, so concurrent use needs outside locking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RequestRegistry {
    /**
     * Null until setPrimary is called.
     */
    public RequestEntry primary;
    /**
     * A HashSet, so adding the same key again has no effect.
     */
    public final Set<RequestKey> keys = new HashSet<>();
    /**
     * Active items. The pending maps below have the same shape but are filled only by the
     * addPending methods.
     */
    public final Map<RequestKey, List<RequestEntry>> requests = new HashMap<>();
    public final Map<RequestKey, List<String>> strings = new HashMap<>();
    public final Map<RequestKey, List<RequestEntry>> pendingRequests = new HashMap<>();
    public final Map<RequestKey, List<String>> pendingStrings = new HashMap<>();

    public final Set<RequestKey> getKeys() {
        return this.keys;
    }

    public final void setPrimary(RequestEntry requestEntry) {
        this.primary = requestEntry;
    }

    public final void addKey(RequestKey requestKey) {
        this.keys.add(requestKey);
    }

    /**
     * Keys added here are not put into keys; addKey does that separately.
     */
    public final void addRequest(RequestKey requestKey, RequestEntry requestEntry) {
        // Create on miss: the first add for a key stores a new list, and later adds append to it.
        // For example, two adds for key K leave a list of size 2.
        List<RequestEntry> list = this.requests.get(requestKey);
        if (list == null) {
            list = new ArrayList<>();
            this.requests.put(requestKey, list);
        }
        list.add(requestEntry);
    }

    public final void addString(RequestKey requestKey, String str) {
        List<String> list = this.strings.get(requestKey);
        if (list == null) {
            list = new ArrayList<>();
            this.strings.put(requestKey, list);
        }
        list.add(str);
    }

    /**
     * Returns the map itself, not a copy.
     */
    public final Map<RequestKey, List<RequestEntry>> getRequests() {
        return this.requests;
    }

    public final void addPendingRequest(RequestKey requestKey, RequestEntry requestEntry) {
        List<RequestEntry> list = this.pendingRequests.get(requestKey);
        if (list == null) {
            list = new ArrayList<>();
            this.pendingRequests.put(requestKey, list);
        }
        list.add(requestEntry);
    }

    public final void addPendingString(RequestKey requestKey, String str) {
        List<String> list = this.pendingStrings.get(requestKey);
        if (list == null) {
            list = new ArrayList<>();
            this.pendingStrings.put(requestKey, list);
        }
        list.add(str);
    }

    public final Map<RequestKey, List<String>> getStrings() {
        return this.strings;
    }

    public final Map<RequestKey, List<String>> getPendingStrings() {
        return this.pendingStrings;
    }

    public final Map<RequestKey, List<RequestEntry>> getPendingRequests() {
        return this.pendingRequests;
    }

    public final RequestEntry getPrimary() {
        return this.primary;
    }
}
