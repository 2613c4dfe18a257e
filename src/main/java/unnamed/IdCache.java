/*
 * Answers whether a MediaId is among the ids stored as one space-separated preference string. It
 * keeps a parsed in-memory set that is rebuilt only when the store's modification time changes.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class IdCache {
    public static final IdCache INSTANCE = new IdCache();

    public static IdCache getInstance() {
        return INSTANCE;
    }
    /**
     * Starts at 0, so the first lookup reloads unless the store reports 0 as its time.
     */
    public long lastUpdate;
    public final Set cachedIds = new HashSet();

    public final synchronized boolean contains(MediaId mediaId) {
        if (mediaId == null) {
            return false;
        }
        // Reload the stored ids whenever the store reports a new modification time
        long now = PreferenceStore.getInstance().getLastModified();
        if (lastUpdate != now) {
            lastUpdate = now;
            cachedIds.clear();
            PreferenceStore.getInstance();
            String str = PreferenceStore.getString("medadids", null);
            if (str != null) {
                String[] arr = str.split(" ");
                // Tokens that MediaId.parse rejects are skipped.
                for (String anArr : arr) {
                    MediaId mId = MediaId.parse(anArr);
                    if (mId != null) {
                        cachedIds.add(mId);
                    }
                }
            }
        }
        return cachedIds.contains(mediaId);
    }

}
