/*
 * Listener that ignores errors and updates, and answers every result request with a new empty
 * list, so callers receive no entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EmptyResultCallback implements ResultOwner.Listener {
    @Override
    public final void onError(String str) {
    }

    @Override
    public final void onUpdate(List<ResultOwner.ResultEntry> list, long j) {
    }

    @Override
    public final void onResult(ResultListener resultListener) {
        resultListener.onResults(new ArrayList<>());
    }
}
