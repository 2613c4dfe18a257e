/*
 * Cached values behind a common Refreshable contract: getValue may be read on any thread, and
 * refreshAsync runs on the UI thread. TimedCache loads its value lazily from AppStorage
 * preferences. It fetches again through the subclass's fetchValue when the stored write time is
 * older than the TTL, and save persists the new value together with a fresh timestamp.
 * StringPrefCache binds that scheme to a single string preference. IntervalCache keeps nothing on
 * disk and recomputes in memory when enough elapsed realtime has passed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.AnyThread;
import android.support.annotation.UiThread;

public abstract class CacheEntries {

    /**
     * Base for cached entries that are lazily loaded from SharedPreferences and
     * fetched again when older than {@link #ttlMillis}.
     */
    public abstract static class TimedCache implements Refreshable {

        /**
         * Derived by appending "_timestamp" to the key, so key "token" gives "token_timestamp".
         * save writes the wall-clock write time here, and refreshIfStale reads it back.
         */
        public final String timestampKey;
        public final long ttlMillis;
        /**
         * Set before readValue runs, so preferences are read at most once per instance and later
         * reads return the cached field.
         */
        public boolean loaded;
        public Object value;
        /**
         * Set when a fetch starts and cleared only by save, so no second fetch is issued while one
         * is outstanding.
         */
        public boolean refreshPending;

        public TimedCache(String key, long ttlMillis) {
            this.timestampKey = key + "_timestamp";
            this.ttlMillis = ttlMillis;
        }

        /**
         * Static entry points that give code outside this class access to the private
         * refreshIfStale and save.
         */
        public static void refresh(TimedCache entry) {
            entry.refreshIfStale();
        }

        public static void store(TimedCache entry, Object newValue) {
            entry.save(newValue);
        }

        @AnyThread
        public abstract Object readValue(PrefsReader prefs);

        @AnyThread
        public abstract void writeValue(SharedPreferences.Editor ed, Object value);

        @UiThread
        public abstract void fetchValue(FetchCallback cb);

        @AnyThread
        @Override
        public final synchronized Object getValue() {
            loadIfNeeded();
            return value;
        }

        @UiThread
        @Override
        public final void refreshAsync() {
            // Posts the staleness check through AppStorage instead of running it in the caller's
            // stack.
            AppStorage.instance().post(() -> refreshIfStale());
        }

        @AnyThread
        private void loadIfNeeded() {
            if (!loaded) {
                loaded = true;
                value = readValue(AppStorage.instance().preferences());
            }
        }

        @AnyThread
        private synchronized void save(Object newValue) {
            SharedPreferences.Editor ed = AppStorage.instance().preferences().edit();
            value = newValue;
            writeValue(ed, newValue);
            ed.putLong(timestampKey, System.currentTimeMillis());
            AppStorage.commit(ed);
            refreshPending = false;
        }

        @UiThread
        private synchronized void refreshIfStale() {
            loadIfNeeded();
            if (refreshPending) {
                return;
            }
            boolean stale = true;
            long lastTimestamp = AppStorage.instance().preferences()
                    .getLong(timestampKey, 0);
            long now = System.currentTimeMillis();
            // Fresh only when the timestamp lies within [now - ttl, now]. With now=1000 and
            // ttl=100, a timestamp of 950 is fresh, while 850 is too old. A timestamp of 1050
            // (clock moved back) counts as stale, and so does 0 (never saved).
            if (lastTimestamp <= now && lastTimestamp >= now - ttlMillis) {
                stale = false;
            }
            if (stale) {
                refreshPending = true;
                // The callback is handed this entry so the fetched value can find its way back to
                // it.
                fetchValue(new ValueCallback(this));
            }
        }
    }

    /**
     * Base for cached string entries with a 24-hour TTL.
     */
    public abstract static class StringPrefCache extends TimedCache {

        public final String key;
        public final String defaultValue;

        /**
         * Note the argument order: defaultValue comes first, then key. The key also names the
         * timestamp preference through the superclass.
         */
        public StringPrefCache(String defaultValue, String key) {
            // 24 hours
            super(key, 1000 * 60 * 60 * 24);
            this.defaultValue = defaultValue;
            this.key = key;
        }

        @Override
        public final Object readValue(PrefsReader prefs) {
            // defaultValue is returned when the preference has never been written.
            return prefs.getString(key, defaultValue);
        }

        @Override
        public final void writeValue(SharedPreferences.Editor ed, Object value) {
            ed.putString(key, (String) value);
        }
    }

    /**
     * Base for cached entries that are recomputed on demand (no persistence)
     * at most once per {@link #intervalMillis}.
     */
    public abstract static class IntervalCache implements Refreshable {
        public final long intervalMillis;
        /**
         * Long.MIN_VALUE is below any now - intervalMillis, so the first refreshAsync always
         * computes.
         */
        public long lastFetch = Long.MIN_VALUE;
        public Object value;

        public IntervalCache() {
            // 4 hours
            intervalMillis = 14400000L;
        }

        @UiThread
        public abstract Object compute();

        @AnyThread
        @Override
        public final synchronized Object getValue() {
            // Stays null until refreshAsync has computed once.
            return value;
        }

        @UiThread
        @Override
        public final synchronized void refreshAsync() {
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so wall-clock changes do not affect it. If lastFetch
            // is 1,000,000, the next compute happens only once now exceeds 15,400,000.
            if (lastFetch < now - intervalMillis) {
                lastFetch = now;
                value = compute();
            }
        }
    }

    /**
     * Callers trigger refreshAsync on the UI thread and read the current value from any thread
     * with getValue.
     */
    public interface Refreshable {
        @UiThread
        void refreshAsync();

        @AnyThread
        Object getValue();
    }
}
