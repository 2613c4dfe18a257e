/*
 * Click listener that closes its owning AdOverlay, passing true, each time the attached view is
 * clicked.
 */
package unnamed;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
  public final AdOverlay owner;

  public CloseClickListener(AdOverlay owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    owner.close(true);
  }
}
