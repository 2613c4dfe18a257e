/*
 * Callback pair reporting whether saving configuration succeeded or failed with an exception.
 */
package es.talleza.rescuelib.listeners;

public interface OnSaveConfigErrorListener {
    void onConfigurationSaved();
    void onSaveConfigError(Exception exception);
}
