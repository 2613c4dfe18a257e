package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view provider that creates its views through an {@link AdViewBuilder}.
 */
public final class ViewFactory extends AdUnits.ViewProvider {
  public final AdViewBuilder owner;

  public ViewFactory(AdViewBuilder owner, AdTracking.Trigger type) {
    super(type);
    this.owner = owner;
  }

  @Override
  public final View createView(Context context, AdRequests.ViewOptions options) {
    // Each view gets its own callback, built from this provider and the given options.
    return AdViewBuilder.buildView(owner, context, options.content, new ViewOptionsCallback(this, options));
  }
}
