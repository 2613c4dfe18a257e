/*
 * ListView adapter over the very list it was given, so entries added through addApp, or by the
 * caller to that same list, are what it shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * The list of other apps: image, title and description of each, the server's apps first, then the native ads added
 * as they arrive (marked as an ad).
 */
public class NativeAdsAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<AppConfig2> apps;

    public NativeAdsAdapter(Context context, ArrayList<AppConfig2> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void addApp(AppConfig2 app) {
        apps.add(app);
        // notifyDataSetChanged makes the list redraw with the new count; adding to apps directly
        // would not refresh the list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppConfig2 getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using positions as ids works because addApp only appends, so existing positions never
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; rows inflated here have no parent.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_cross_app, null);
        AppConfig2 app = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(app.title);
        ((TextView) view.findViewById(R.id.description)).setText(app.description);
        // Set in both directions because a recycled row may still show the label of the previous
        // app.
        view.findViewById(R.id.adLabel).setVisibility(app.nativeAd != null ? View.VISIBLE : View.GONE);
        // Glide is bound to the adapter's context and replaces any pending load on the reused
        // ImageView.
        Glide.with(context).load(app.imageUrl).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
