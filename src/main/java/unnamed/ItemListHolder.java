package unnamed;

import java.util.List;

public final class ItemListHolder extends ListHolder<List<Actor>> {
}
