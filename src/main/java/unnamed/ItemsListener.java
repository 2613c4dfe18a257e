/*
 * Callback that receives a list of loaded Movie objects.
 */
package unnamed;

import java.util.ArrayList;

public interface ItemsListener {
    void onItemsLoaded(ArrayList<Movie> movies);
}
