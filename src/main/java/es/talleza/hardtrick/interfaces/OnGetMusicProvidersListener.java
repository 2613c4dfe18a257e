/*
 * Listener receiving two string arrays, names and scripts, or one error message.
 */
package es.talleza.hardtrick.interfaces;

public interface OnGetMusicProvidersListener {

    void onGetProviders(String[] names, String[] scripts);

    void onGetProvidersError(String message);

}
