/*
 * Holds up to ten pending ad requests in insertion order, all access guarded by LOCK, and hands
 * them out by score. enqueue stamps each request with a rising sequence number and evicts the
 * oldest when full, takeHighestPriority scans for the best score, and removeDuplicate drops
 * another queued request whose primary or secondary key matches, depending on configuration flags.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.google.android.gms.ads.internal.zzbv;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@KeepAnnotation2
@ParametersAreNonnullByDefault
public final class AdRequestQueue {
    /**
     * Monitor taken by every method here before reading or changing queue or sequenceNumber.
     */
    public final Object LOCK = new Object();
    public List<AdRequest2> queue = new LinkedList<>();
    public int sequenceNumber = 0;

    @Nullable
    public final AdRequest2 takeHighestPriority() {
        synchronized (this.LOCK) {
            if (this.queue.size() == 0) {
                Logger3.log("Queue empty");
                return null;
            } else {
                int i;
                if (this.queue.size() >= 2) {
                    AdRequest2 result = null;
                    // Starts at Integer.MIN_VALUE so any higher score replaces it; the strict
                    // comparison below means ties keep the earliest queued request.
                    int highestScore = -2147483648;
                    int highestIndex = 0;
                    int index = 0;
                    Iterator<AdRequest2> iterator = this.queue.iterator();

                    while (iterator.hasNext()) {
                        AdRequest2 adRequest = iterator.next();
                        i = adRequest.getScore();
                        if (i > highestScore) {
                            highestScore = i;
                            result = adRequest;
                            highestIndex = index;
                        }
                        ++index;
                    }

                    // Removes by position, using the index recorded alongside result during the
                    // scan.
                    this.queue.remove(highestIndex);
                    return result;
                } else {
                    // A single queued request is returned without being removed.
                    AdRequest2 request = this.queue.get(0);
                    request.markTaken();
                    return request;
                }
            }
        }
    }

    public final boolean contains(AdRequest2 adRequest) {
        synchronized (this.LOCK) {
            return this.queue.contains(adRequest);
        }
    }

    public final boolean removeDuplicate(AdRequest2 adRequest) {
        synchronized (this.LOCK) {
            Iterator<AdRequest2> iterator = this.queue.iterator();

            while (iterator.hasNext()) {
                AdRequest2 request = iterator.next();
                ConfigKey2<Boolean> configKey = ConfigKeys.PRIMARY_KEY_DEDUPE_ENABLED;
                // When this branch applies, only primary keys are compared, and the continue skips
                // the secondary-key check for this element.
                if (ConfigManager.getInstance().get(configKey).booleanValue() && !zzbv.zzeo().l().c()) {
                    // The identity check stops the argument from matching itself if it is queued;
                    // only the first match is removed.
                    if (adRequest != request && request.getPrimaryKey().equals(adRequest.getPrimaryKey())) {
                        iterator.remove();
                        return true;
                    }
                    continue;
                }

                ConfigKey2<Boolean> secondaryConfigKey = ConfigKeys.SECONDARY_KEY_DEDUPE_ENABLED;
                if (ConfigManager.getInstance().get(secondaryConfigKey).booleanValue() && !zzbv.zzeo().l().e()
                        && adRequest != request && request.getSecondaryKey().equals(adRequest.getSecondaryKey())) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public final void enqueue(AdRequest2 adRequest) {
        synchronized (this.LOCK) {
            // Caps the queue at ten: with ten queued, the head (oldest) is dropped before the add,
            // so the size stays ten.
            if (this.queue.size() >= 10) {
                int size = this.queue.size();
                Logger3.log((new StringBuilder(41)).append("Queue is full, current size = ").append(size).toString());
                this.queue.remove(0);
            }

            // Post-increment, so the first request gets 0, the next 1, and so on.
            int i = this.sequenceNumber++;
            adRequest.setSequenceNumber(i);
            this.queue.add(adRequest);
        }
    }
}
