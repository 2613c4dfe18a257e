/*
 * Runnable that moves an owner from one cache entry to a new current one: it can first log the
 * outgoing current entry, logs an auto _vs event only if the new entry differs from the previous
 * one, then installs the new entry on the owner and its dispatcher.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsEventTask implements Runnable {
   public final AnalyticsManager2 owner;
   public final boolean resetCurrent;
   public final CacheEntry previous;
   public final CacheEntry current;

   public AnalyticsEventTask(AnalyticsManager2 owner, boolean resetCurrent, CacheEntry previous, CacheEntry current) {
      this.owner = owner;
      this.resetCurrent = resetCurrent;
      this.previous = previous;
      this.current = current;
   }

   public final void run() {
      if (this.resetCurrent && this.owner.current != null) {
         AnalyticsManager2.logEvent(this.owner, this.owner.current);
      }

      boolean changed = true;
      // Unchanged means expiresAt, value and key all match; a null previous always counts as
      // changed.
      if (this.previous != null && this.previous.expiresAt == this.current.expiresAt && ObjectUtils.areEqual(this.previous.value, this.current.value) && ObjectUtils.areEqual(this.previous.key, this.current.key)) {
         changed = false;
      }

      if (changed) {
         Bundle params = new Bundle();
         AnalyticsManager2.putEventParams(this.current, params, true);
         if (this.previous != null) {
            // A null previous key leaves _pn out, while _pc and _pi are always set when a previous
            // entry exists.
            if (this.previous.key != null) {
               params.putString("_pn", this.previous.key);
            }

            params.putString("_pc", this.previous.value);
            params.putLong("_pi", this.previous.expiresAt);
         }

         this.owner.getEventLogger().logEvent("auto", "_vs", params);
      }

      AnalyticsManager2 manager = this.owner;
      manager.current = this.current;
      manager.getDispatcher().updateCurrent(this.current);
   }
}
