/*
 * Declares a cache contract that can be closed like any Closeable, plus a nested Factory that
 * builds implementations and keeps one lazily created shared instance. createCache first asks an
 * optional delegate held in an atomic reference, and falls back to a new DeviceScanner when no
 * delegate is set or the delegate returns null. getInstance runs createCache under a class lock
 * and keeps the result in a volatile field, so a delegate has to be set before the first
 * getInstance call to shape the shared instance.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public interface Cache2 extends Closeable {

    final class Factory {

        /**
         * Set and read without locking; createCache reads it once per call, so a delegate swapped
         * mid-call does not affect that call.
         */
        public static final AtomicReference<ClassDelegate> delegate = new AtomicReference<ClassDelegate>();

        /**
         * Volatile so the double-checked read in getInstance sees a fully built cache; it is
         * public, so a direct assignment skips the lock.
         */
        public static volatile Cache2 instance;

        public interface ClassDelegate {
            Cache2 getCache();
        }

        public static void setDelegate(ClassDelegate classDelegate) {
            delegate.set(classDelegate);
        }

        public static ClassDelegate getDelegate() {
            return delegate.get();
        }

        public static Cache2 createCache() {
            ClassDelegate classDelegate = delegate.get();
            Cache2 cache = classDelegate != null
                    ? classDelegate.getCache()
                    : null;

            // A null result from the delegate is treated the same as having no delegate.
            if (cache == null) {
                cache = new DeviceScanner();
            }

            return cache;
        }

        public static Cache2 getInstance() {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a cache; only the first to enter assigns instance.
                synchronized (Cache2.Factory.class) {
                    if (instance == null) {
                        instance = createCache();
                    }
                }
            }
            return instance;
        }
    }

    void addListener(CacheListener listener);

    void addRecord(Record2 record);

    void addJournal(Journal journal);

    void registerFilter(String name, CacheFilter filter);

    void addEntry(String key, String value);

    void addEntryExpiring(String key, String value, long time);

    void addEntryOrReplace(String key, String value, boolean flag);

    void addEntryWithOptions(String key, String value, boolean flag, long time);

    void flush();

    void removeListener(CacheListener listener);

    void removeRecord(Record2 record)
            throws IOException;

    void removeJournal(Journal journal)
            throws IOException;

    void remove(String key);

    void unregisterFilter(String name, CacheFilter filter);

    Map<String, Record2[]> getAllRecords(String name);

    Record2[] getRecords(String name, long time);

    Record2[] getRecord(String name, String key);

    Record2[] getRecordWithTtl(String name, String key, long time);

    Record2[] getRecordFlagged(String name, String key, boolean flag);

    Record2[] getRecordWithOptions(String name, String key, boolean flag, long time);

    InetAddress[] getAddresses()
            throws IOException;

    Map<String, Record2[]> getRecordsBefore(String name, long time);

    String[] keys();

    String[] getNames();

    Record2[] list(String name);

    CacheListener[] getListeners();
}
