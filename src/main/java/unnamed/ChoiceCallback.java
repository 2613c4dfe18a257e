/*
 * The subclasses shown here override onContinue and onChoice. onCancel and onAction stay empty in
 * them, so those answers do nothing.
 */
package unnamed;

/**
 * Told how the user answered a dialog before an action on a link: go on, a named choice
 * ("settings", "cancel"), a dismissal, or a message's action with its extra. Every hook is a
 * no-op, so subclasses override only what they need.
 */
public abstract class ChoiceCallback {
    public void onContinue() {
    }

    public void onChoice(String choice) {
    }

    public void onCancel() {
    }

    public void onAction(String action, String extra) {
    }
}
