package unnamed;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Implementations must return a non-null set; an empty set means no children.
 */
public interface ChildrenProvider {
    /**
     * Returns the child items.
     *
     * @return Child items
     */
    @NonNull
    Set<ChildItem> getChildren();
}
