/*
 * Listener receiving a provider name on success or an error string on failure.
 */
package es.talleza.hardtrick.interfaces;

public interface OnGetProviderNameListener {
    void onGetProviderName(String name);
    void onGetProviderError(String error);
}
