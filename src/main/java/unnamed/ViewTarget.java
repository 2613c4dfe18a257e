/*
 * Pairs a View with its AdRequestParcel and acts as its own ViewProvider target; either field may
 * be null.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.view.View;

public final class ViewTarget implements ViewProvider
{
    @Nullable
    public final View view;
    @Nullable
    public final AdRequestParcel viewModel;
    
    public ViewTarget(final View view, final AdRequestParcel viewModel) {
        super();
        this.view = view;
        this.viewModel = viewModel;
    }
    
    @Override
    public final boolean isIncomplete() {
        // Reports incomplete when either field is null; only with both present is the target
        // complete.
        return this.viewModel == null || this.view == null;
    }
    
    @Override
    public final ViewProvider asTarget() {
        return this;
    }
    
    @Override
    public final View getView() {
        return this.view;
    }
}
