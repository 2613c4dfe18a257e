package unnamed;

/**
 * Runnable that prepares its {@link WebViewHolder} and shows its view unless views are suppressed.
 */
public final class RevealRunnable implements Runnable {

    public final WebViewHolder owner;


    public RevealRunnable(final WebViewHolder viewHolder) {
        super();
        this.owner = viewHolder;
    }

    @Override
    public final void run() {
        WebViewHolder.initialize(this.owner);
        WebViewHolder.refresh(this.owner);
        // Initialize and refresh always run. Only making the content view visible (0 is
        // View.VISIBLE) depends on suppression.
        if (!ViewPolicy.isSuppressed()) {
            TaskDispatcher.ThreadType threadType = TaskDispatcher.ThreadType.UI;
            WebViewHolder.getContentView(this.owner).setVisibility(0);
        }
    }

}
