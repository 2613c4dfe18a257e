package unnamed;

import android.view.View;

/**
 * A {@link android.view.View.OnClickListener} that reloads the owner's web view.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final WebViewHolder owner;

    public ReloadClickListener(WebViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored, and every click reloads the owner's web view.
        WebViewHolder.getWebView(owner).reload();
    }
}
