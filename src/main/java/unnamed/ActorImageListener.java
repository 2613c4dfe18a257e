/*
 * Glide listener for the actor picture on the search screen. It reacts only to a successful load,
 * by making the picture view visible, and leaves everything else to Glide.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mx.obbevo.R;
import mx.obbevo.activities.SearchActivity;

/**
 * Shows the actor's picture on the search screen once it has loaded; it stays hidden otherwise.
 */
public class ActorImageListener implements RequestListener<Drawable> {
    public final SearchActivity activity;

    public ActorImageListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its usual failure handling; the picture view keeps
        // whatever visibility it had.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.findViewById(R.id.actorPicture).setVisibility(View.VISIBLE);
        // Returning false also lets Glide put the drawable on the target as usual; this method
        // only reveals the view.
        return false;
    }
}
