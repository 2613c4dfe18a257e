/*
 * Listener with one success callback and one error callback, each carrying a string.
 */
package es.talleza.hardtrick.interfaces;

public interface OnExecutorListener {
    void onExecutionFinished(String result);
    void onExecutionError(String result);
}
