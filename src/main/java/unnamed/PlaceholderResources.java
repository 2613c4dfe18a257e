/*
 * Resources subclass that intercepts getString for the AdMob app id resource and returns a fixed
 * literal in place of the packaged value. Every other id goes to the normal lookup.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import mx.obbevo.R;

public class PlaceholderResources extends Resources {

    public PlaceholderResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        if(id == R.string.admob_app_id) {
            return "[ADMOB_APP_ID_CACA]";
        }
        return super.getString(id);
    }

}
