/*
 * A single callback; the caller passes on only the URL and nothing else of the entry.
 */
package unnamed;

/**
 * A home entry that links outside the app (blog post, promotion): the host opens its URL.
 */
public interface CategoryListener {
    void onCategorySelected(String url);
}
