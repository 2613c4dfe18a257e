/*
 * Each screen registers with the default EventBus after TallezaActivity's onCreate and unregisters
 * before TallezaActivity's onDestroy, so events never reach a destroyed screen. The two empty
 * @Subscribe methods also let registration succeed for screens that subscribe to nothing else,
 * since EventBus rejects a class without subscriber methods. The static helpers show Spanish
 * toasts through SimpleToast or open the paid page through Router.
 */
package mx.obbevo.core;

import android.app.Activity;
import android.os.Bundle;

import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.activities.TallezaActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Router;
import xin.adroller.views.Banner;

/**
 * Base of the app's screens. While a screen lives it is registered on the event bus, and the String
 * events posted there ("coins", ...) reach onEvent on the posting thread and onEventMainThread on the
 * main thread, which the screens override.
 */
public class YpActivity extends TallezaActivity {
    /**
     * The screen's ad banner (R.id.adLayout), under either name the screens use.
     */
    public Banner banner;
    /**
     * Neither banner field is assigned in this class.
     */
    public Banner adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String name) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String name) {
    }

    /**
     * The YouPass page (the paid tier, sold outside the app).
     */
    public static void openYouPass(Activity activity) {
        Router.INSTANCE.startYouPass(activity);
    }

    /**
     * Opens the same page as openYouPass.
     */
    public static void openSubscription(Activity activity) {
        Router.INSTANCE.startYouPass(activity);
    }

    public void notifyError() {
        SimpleToast.showLong("Ha ocurrido un error, inténtalo de nuevo");
    }

    public static void showContentUnavailable() {
        SimpleToast.showLong("Este contenido no está disponible");
    }

    /**
     * The screen could not be built or loaded: the user is told, and the caller closes or leaves it.
     */
    public static void cleanUp() {
        SimpleToast.showLong("Ha ocurrido un error, inténtalo de nuevo");
    }

    public static void showConnectionError() {
        SimpleToast.showLong("No se ha podido cargar. Comprueba tu conexión a internet");
    }
}
