/*
 * Popup callbacks for painted, not painted, cancelled or failed, plus three button presses that
 * each receive an action string.
 */
package es.talleza.rescuelib.listeners;

public interface RescuePopupListener {
    void onPopupPainted();

    void onPopupNotPainted();

    void onPopupCancelled();

    void onPopUpError();

    void onPositive(String action);

    void onNegative(String action);

    void onNeutral(String action);
}
