/*
 * Gson TypeToken subclass that captures the generic type List<Actor> for deserialization.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ItemListHolder extends TypeToken<List<Actor>> {
}
