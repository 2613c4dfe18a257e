/*
 * Builds a list of the value of each Item in the stored collection, in its iteration order;
 * mapItems ignores its input argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CollectionItemMapper implements ItemMapper
{
    public final Collection items;

    public CollectionItemMapper(Collection items) {
        this.items = items;
    }

    @Override
    public List mapItems(Item input) throws Exception
    {
        List result;
        // An empty collection yields the immutable empty list, so callers must not add to that
        // result.
        if (this.items.size() == 0)
        {
            result = Collections.emptyList();
        }
        else
        {
            result = new ArrayList();

            for (Item item : (Collection<Item>) this.items)
            {
                result.add(item.getValue());
            }
        }

        return result;
    }
}
