/*
 * Continuation that gathers the results of a fixed collection of tasks into a list.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

//values collector
public final class ValuesCollector implements TaskContinuation {
    public final Collection values;

    public ValuesCollector(Collection collection) {
        this.values = collection;
    }

    @Override
    public final Object collect(@NonNull Task task) throws Exception {
        if (this.values.size() == 0) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList();
        for (Task item : (Collection<Task>) this.values)
            arrayList.add(item.getResult());

        return arrayList;
    }
}
