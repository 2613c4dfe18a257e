/*
 * Maps exception types to message resource IDs. A lookup walks the throwable's cause chain. At
 * each link it tries an exact class match first and then the closest registered superclass.
 * addMapping fills the table and returns the mapper so calls can be chained.
 */
package unnamed;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ExceptionMessageMapper {
    public final Map<Class<? extends Throwable>, Integer> mappings = new HashMap();

    public ExceptionMessageMapper() {
    }

    public Integer getMessageResId(Throwable t) {
        Throwable tt = t;
        // Caps the walk at 20 links, so a cause cycle that never returns to t still ends.
        int safeCounter = 20;

        // The loop stops at the first mapped link, after 20 tries, when a cause points back to the
        // original throwable, or when the chain reaches null.
        do {
            Integer msgResId = this.findMapping(tt);
            if (msgResId != null) {
                return msgResId;
            }

            tt = tt.getCause();
            --safeCounter;
        } while(safeCounter > 0 && tt != t && tt != null);

        // Null means no class in the chain, nor any superclass of one, is mapped.
        Log.d(EventBus.TAG, "No specific message ressource ID found for " + t);
        return null;
    }

    public Integer findMapping(Throwable t) {
        Class<? extends Throwable> throwableClass = t.getClass();
        Integer resId = this.mappings.get(throwableClass);
        if (resId == null) {
            Class<? extends Throwable> mappedClass = null;
            Iterator iterator = this.mappings.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<Class<? extends Throwable>, Integer> mapping = (Entry)iterator.next();
                Class<? extends Throwable> candidate = mapping.getKey();
                // Keeps the most specific match, because a candidate replaces the current one only
                // if it is a subclass of it. For example, with IOException and Exception both
                // mapped, a FileNotFoundException gets the IOException entry whatever order the
                // HashMap yields.
                if (candidate.isAssignableFrom(throwableClass) && (mappedClass == null || mappedClass.isAssignableFrom(candidate))) {
                    mappedClass = candidate;
                    resId = mapping.getValue();
                }
            }
        }

        return resId;
    }

    public ExceptionMessageMapper addMapping(Class<? extends Throwable> throwableClass, int msgResId) {
        this.mappings.put(throwableClass, msgResId);
        return this;
    }
}
