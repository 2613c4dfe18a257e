/*
 * List that adds LazyByteString items, copies itself, and exposes a raw view.
 */
package unnamed;

import java.util.List;

public interface ListWithItems extends List {

    List<?> toRawList();

    ListWithItems copyList();

    void addItem(LazyByteString value);

    Object getItemAt(int index);
}
