/*
 * Screen listing other apps together with StartApp native ads, under a banner. Each onResume
 * starts an AppsLoadThread that is given an AppsLoadTask bound to this activity. Ads delivered
 * through onReceiveAd become AppConfig2 entries added to nativeAdapter. A tap looks up the entry
 * in apps and opens its link through Router. apps and nativeAdapter are not assigned in this file.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.AppsLoadTask;
import unnamed.AppsLoadThread;
import unnamed.AppConfig2;
import unnamed.NativeAdsAdapter;
import unnamed.Router;

import xin.adroller.views.Banner;

public class CrossAppAdvertisingActivity extends YpActivity  implements AdapterView.OnItemClickListener, AdEventListener {

    public ListView listView;
    public ArrayList<AppConfig2> apps;
    /**
     * The native ad object is created when the activity instance is constructed, before onCreate.
     * onReceiveAd reads its ads from this object.
     */
    public StartAppNativeAd startAppAd = new StartAppNativeAd(this);
    public NativeAdsAdapter nativeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_cross_app_advertising);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.crossapp_advertising));
        listView = (ListView) findViewById(R.id.list);

        this.banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner,"otras_apps");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen starts another load thread each
        // time.
        loadNativeAds();
    }

    // Loads the list of other apps on a background thread
    private void loadNativeAds(){
        AppsLoadTask appsOffersLoadTask = new AppsLoadTask(this);
        AppsLoadThread appsLoadThread = new AppsLoadThread(this, appsOffersLoadTask);
        appsLoadThread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure shows the api_error toast, whether apps is null, the position is out of
        // range or navigation throws.
        try{
            AppConfig2 app = apps.get(position);
            Router.INSTANCE.startNavigator(this, app.link, true);
        }catch(Exception ex){
            Toast.makeText(getApplicationContext(),getString(R.string.api_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Each native ad is copied into a new AppConfig2 that keeps the ad object, and an
        // impression is sent per ad as it is added. nativeAdapter must already be set when ads
        // arrive.
        ArrayList<NativeAdDetails> ads = startAppAd.getNativeAds();
        if(ads.size() > 0){
            for (NativeAdDetails details : ads) {
                AppConfig2 app = new AppConfig2();
                app.nativeAd = details;
                app.title = details.getTitle();
                app.description = details.getDescription();
                app.imageUrl = details.getImageUrl();
                details.sendImpression(this);
                this.nativeAdapter.addApp(app);
            }
        }
    }

    /**
     * A failed ad load is ignored; the list keeps whatever the app loader provided.
     */
    @Override
    public void onFailedToReceiveAd(Ad ad) {

    }
}
