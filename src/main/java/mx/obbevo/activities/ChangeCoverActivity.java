/*
 * Screen showing a grid of cover pictures, with a banner ad and a loader that is visible while
 * loading. onCreate starts a CoverLoadThread that is given a CoversHandler bound to this activity.
 * Nothing in this file assigns coversAdapter or hides loaderView, so both are left public for
 * other code to use. CoversAdapter turns a list of image locations into grid cells loaded with
 * Glide.
 */
package mx.obbevo.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.CoversHandler;
import unnamed.CoverLoadThread;

import xin.adroller.views.Banner;

public class ChangeCoverActivity extends YpActivity {
    public CoversAdapter coversAdapter;
    public GridView coverGrid;
    public View loaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_cover);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pref_picture_cover));
        coverGrid = (GridView) findViewById(R.id.list);

        loaderView = findViewById(R.id.loader);
        this.banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner,"cambiar_avatar");
        // The loader is made visible before the background load starts, so it shows until the
        // loaded results are handled.
        loaderView.setVisibility(View.VISIBLE);
        loadCovers();
    }

    // Loads the available covers on a background thread
    private void loadCovers(){
        // A new handler and thread are made on every call. Since only onCreate calls this, a
        // recreated activity starts a fresh load.
        CoversHandler coversHandler = new CoversHandler(this);
        CoverLoadThread coverLoadThread = new CoverLoadThread(this, coversHandler);
        coverLoadThread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but still falls through to super, which gets the same item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class CoversAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> covers;

        public CoversAdapter(Context context, ArrayList<String> covers){
            this.context = context;
            this.covers = covers;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells, so the adapter can be attached before any covers
            // exist.
            return covers != null ? covers.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0, so ids cannot tell cells apart.
            return 0;
        }

        @Override
        public String getItem(int position) {
            return covers.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is never reused. Glide loads
            // the string at that position (a URL or path) into the cell's ImageView.
            convertView = View.inflate(context, R.layout.item_cover, null);
            ImageView cover = (ImageView)convertView.findViewById(R.id.cover);
            Glide.with(context).load(getItem(position)).into(cover);
            return convertView;
        }
    }
}
