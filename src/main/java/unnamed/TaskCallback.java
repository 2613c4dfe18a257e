package unnamed;

/**
 * Callback with empty hooks for success, finish, failure and cancel, so a subclass overrides only
 * those it needs.
 */
public abstract class TaskCallback {
    public void onSuccess() {
    }

    public void onFinish() {
    }

    public void onFailure(Exception exception) {
    }

    public void onCancel() {
    }
}
