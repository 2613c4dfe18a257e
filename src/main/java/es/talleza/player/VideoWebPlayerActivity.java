/*
 * Plays web video by loading a page into a WebView. startPlayer packs the title, subtitle, URI,
 * headers and an options map into intent extras. onCreate reads them, requests an orientation and
 * creates a main-looper handler and a hide-UI runnable. setupWebView then splits three
 * "___"-joined options into arrays, configures the WebView, installs the gesture detector and the
 * chrome and page clients, loads the URI with the headers and shows the loading view. The helper
 * classes receive this activity, and the public fields and static accessors at the end expose its
 * state and private helpers.
 */
package es.talleza.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Views;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ApiLevelUtils;
import unnamed.PlayerChromeClient;
import unnamed.PlayerGestureListener;
import unnamed.PlayerHandlerCallback;
import unnamed.PlayerWebViewClient;
import unnamed.VideoActivityRunnable;

import static java.util.Arrays.asList;

/**
 * Main player integration
 */
public class VideoWebPlayerActivity extends AppCompatActivity implements View.OnTouchListener {

    public static final String PLAYER_PROVIDER_TAG = "PlayerProvider";
    public static final boolean SUPPORTS_ROTATION = !new HashSet<>(asList("HTC One V", "HTC One S", "HTC One X", "HTC One XL")).contains(Build.MODEL);
    public static final String JS_PAGE_FINISHED = "onPageFinished";
    public static final String JS_DOUBLE_TAP = "onDoubleTap";
    /**
     * These option keys hold lists joined with "___", which setupWebView splits into blockedKeys,
     * urlsToFind and urlsToReplace.
     */
    public static final String KEY_URLS_TO_FIND = "OPTION_URLS_TO_FIND";
    public static final String KEY_URLS_TO_REPLACE = "OPTION_URLS_TO_REPLACE";
    public static final String KEY_BLOCKED_KEYS = "keys_to_block";
    public WebView webView;
    public View rootView;
    /**
     * Starts at 99, so onCreate asks computeOrientation for a sensor-driven mode rather than
     * locking the current one.
     */
    public int orientationMode = 99;
    public View loadView;
    /**
     * Tracks whether the loading view is shown, so showLoading and hideLoading each animate only
     * on a real change.
     */
    public boolean loading;
    /**
     * Options and headers come from intent extras and may be null; readOption copes with a null
     * options map.
     */
    public HashMap<String, String> options;
    public Handler handler;
    public Runnable hideUiRunnable;
    public ActionBar actionBar;
    public String uri;
    public String title;
    public String subtitle;
    /**
     * After setupWebView these arrays are never null; a missing or empty option gives an empty
     * array.
     */
    public String[] blockedKeys;
    public String[] urlsToFind;
    public String[] urlsToReplace;
    public GestureDetector gestureDetector;
    public GestureDetector.SimpleOnGestureListener gestureListener;
    public HashMap<String, String> headers;
    public static final String IPHONE_USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";

    /**
     * @param savedInstanceState saved state
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.ht_activity_webview);
        rootView = findViewById(R.id.player_root);
        webView = (WebView) findViewById(R.id.webView);
        loadView = findViewById(R.id.load);
        // orientationMode is still 99 here, so the request is full sensor where supported and
        // plain sensor otherwise.
        setRequestedOrientation(computeOrientation(orientationMode));
        if (getIntent() != null) {
            final Bundle bundle = getIntent().getExtras();
            // Title, subtitle, options and headers are read only when the URI extra is present;
            // otherwise they all stay null.
            if (bundle != null && bundle.getString("talleza_player_uri") != null) {
                uri = bundle.getString("talleza_player_uri");
                title = bundle.getString("talleza_player_title");
                subtitle = bundle.getString("talleza_player_subtitle");
                // Unchecked casts: startPlayer puts these extras in as HashMap values.
                options = (HashMap<String, String>) bundle.getSerializable("talleza_player_options");
                headers = (HashMap<String, String>) bundle.getSerializable("talleza_player_headers");
            }
        }
        // The handler and hide-UI runnable exist before setupWebView hands this activity to the
        // web and chrome clients.
        initHandlers();
        setupWebView();
    }

    /**
     * Show loading
     */
    public void showLoading() {
        // Repeated calls do nothing while the loading view is already shown.
        if (loading) {
            return;
        }
        loading = true;
        Views.appear(loadView);
    }

    /**
     * Hide loading
     */
    private void hideLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        Views.disappear(loadView);
    }

    /**
     * Sets the subtitle text
     *
     * @param text title
     */
    public void setSubtitleText(String text) {
        actionBar.setSubtitle(text);
    }

    /**
     * Sets the title text
     *
     * @param text title
     */
    public void setTitleText(String text) {
        actionBar.setTitle(text);
    }

    /**
     * Computes the orientation mode
     *
     * @param orientationMode requested orientation mode
     * @return the screen orientation to request
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int computeOrientation(int orientationMode) {
        // Codes 99, 101 and 102 map to sensor-driven modes; any other value falls through and
        // locks whatever orientation the screen has now.
        switch (orientationMode) {
            case 99:
                return ApiLevelUtils.isFullSensorSupported()
                        ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case 101:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case 102:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            default:
        }

        final WindowManager windowManager = (WindowManager) TallezaUtilities.context.getSystemService(WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        int rotation = getDisplayRotation();
        // Works out the natural shape: width against height at the current rotation, flipped when
        // that rotation is 90 or 270. Example: a phone that is naturally portrait, held at
        // ROTATION_90, reports width greater than height. The flip makes defaultWide false, and
        // ROTATION_90 then maps to LANDSCAPE.
        boolean defaultWide = display.getWidth() > display.getHeight();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            defaultWide = !defaultWide;
        }
        if (defaultWide) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                // An unexpected rotation value falls back to landscape in both branches.
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * Gets the current rotation of the screen
     *
     * @return rotation
     */
    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) TallezaUtilities.context.getSystemService(WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        try {
            // getRotation is looked up by reflection; any failure is treated as ROTATION_0, the
            // natural orientation.
            return (Integer) display.getClass().getDeclaredMethod("getRotation").invoke(display);
        } catch (final Exception e) {
            return Surface.ROTATION_0;
        }
    }

    /**
     * Sets up the webview base
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupWebView() {
        setTitleText(title);
        setSubtitleText(subtitle);

        // A value like "a___b" splits into {"a", "b"}; "___" has no regex metacharacters, so
        // String.split treats it literally.
        if (!TextUtils.isEmpty(readOption(KEY_BLOCKED_KEYS))) {
            blockedKeys = readOption(KEY_BLOCKED_KEYS).split("___");
        } else {
            blockedKeys = new String[0];
        }

        if (!TextUtils.isEmpty(readOption(KEY_URLS_TO_FIND))) {
            urlsToFind = readOption(KEY_URLS_TO_FIND).split("___");
        } else {
            urlsToFind = new String[0];
        }

        if (!TextUtils.isEmpty(readOption(KEY_URLS_TO_REPLACE))) {
            urlsToReplace = readOption(KEY_URLS_TO_REPLACE).split("___");
        } else {
            urlsToReplace = new String[0];
        }
        // Contents debugging is turned on only on API 19 and above, and only for debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= 19) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Pages may use multiple windows, but JavaScript cannot open them without a user action.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Plain file access is allowed, while file URLs are kept from reading other files or other
        // origins through JavaScript.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Passing true also drops the disk cache, so every setup starts without cached files.
        webView.clearCache(true);

        // The gesture objects are built once and reused; they must exist before the touch listener
        // below is set, because onTouch calls gestureDetector directly.
        if (gestureListener == null) {
            gestureListener = new PlayerGestureListener(this);
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, gestureListener);
            gestureDetector.setOnDoubleTapListener(gestureListener);
            gestureDetector.setIsLongpressEnabled(true);
        }
        webView.setOnTouchListener(this);
        // Both clients receive this activity and can reach its state through the public fields and
        // static accessors.
        webView.setWebChromeClient(new PlayerChromeClient(this));

        webView.setWebViewClient(new PlayerWebViewClient(this));

        webView.loadUrl(uri, headers);
        // Passing true hides the action bar as the page starts loading.
        setActionBarVisible(true);

        // The loading view stays until hideLoadingOf runs; nothing else in this class hides it.
        showLoading();
    }

    /**
     * Enables keep screen on, useful for playback
     */
    private void enableKeepScreenOn() {
        // Turning the flag off first also clears the decor view's system UI visibility listener
        // before keep-screen-on is set.
        disableKeepScreenOn();
        if (rootView != null) {
            rootView.setKeepScreenOn(true);
        }
    }

    /**
     * Disables keep screen on
     */
    private void disableKeepScreenOn() {
        if (rootView != null) {
            rootView.setKeepScreenOn(false);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    /**
     * Reads an option and returns an empty string if not found
     *
     * @param key a String.
     * @return the String for that key
     */
    private String readOption(String key) {
        // Returns "" when options is null or lacks the key; a key mapped to null still returns
        // null, which TextUtils.isEmpty treats as empty.
        if (options != null && options.containsKey(key)) {
            return options.get(key);
        } else {
            return "";
        }
    }

    /**
     * OnKeyDown for this activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // D-pad down passes false, which shows the action bar again; the key still reaches the
            // base class.
            setActionBarVisible(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the action bar or shows it
     *
     * @param visible true hides the action bar, false shows it
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setActionBarVisible(boolean visible) {
        if (visible) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * Home button closes the activity
     *
     * @param item selected item
     * @return the result of the base implementation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * OnTouchListener
     *
     * @param view    view
     * @param context event
     * @return whether the gesture detector consumed the event
     */
    @Override
    public boolean onTouch(View view, MotionEvent context) {
        // Returning the detector's result means a gesture it consumes is not passed on to the
        // WebView.
        return gestureDetector.onTouchEvent(context);
    }

    /**
     * Handler init
     */
    private void initHandlers() {
        // Messages to this handler run on the main thread through PlayerHandlerCallback; the
        // runnable is only created here, not posted.
        handler = new Handler(Looper.getMainLooper(), new PlayerHandlerCallback(this));
        hideUiRunnable = new VideoActivityRunnable(this);
    }


    /**
     * These static accessors let helper classes holding the activity reach its handler, runnable,
     * options, action bar and root view, and call its private loading and keep-screen-on helpers.
     */
    public static Runnable getHideUiRunnable(VideoWebPlayerActivity activity) {
        return activity.hideUiRunnable;
    }

    public static String getOption(VideoWebPlayerActivity activity, String key) {
        return activity.readOption(key);
    }

    public static Handler getHandler(VideoWebPlayerActivity activity) {
        return activity.handler;
    }

    public static ActionBar getActionBar(VideoWebPlayerActivity activity) {
        return activity.actionBar;
    }

    public static void hideLoadingOf(VideoWebPlayerActivity activity) {
        activity.hideLoading();
    }

    public static void keepScreenOnOf(VideoWebPlayerActivity activity) {
        activity.enableKeepScreenOn();
    }

    public static View getRootView(VideoWebPlayerActivity activity) {
        return activity.rootView;
    }

    /**
     * onCreate reads the other extras only when uri is non-null; headers and options may be null,
     * and readOption then returns empty strings.
     */
    public static void startPlayer(Context context, String title, String subtitle, String uri, HashMap<String, String> headers, HashMap<String, String> options) {
        Intent intent = new Intent(context, VideoWebPlayerActivity.class);
        intent.putExtra("talleza_player_title", title);
        intent.putExtra("talleza_player_subtitle", subtitle);
        intent.putExtra("talleza_player_uri", uri);
        intent.putExtra("talleza_player_headers", headers);
        intent.putExtra("talleza_player_options", options);
        context.startActivity(intent);
    }
}
