/*
 * Fetches a popup description as JSON from a URL, decides whether to show it, shows it as a
 * MaterialDialog and reports each outcome to a PopupListener. requestFromNetwork works on a
 * background thread: it first fetches the URL with &mode=md5 and downloads the full JSON only when
 * that md5 differs from the one stored in ExpirablePreferences. It then hands the JSON back on the
 * UI thread. request parses it and applies the cadence, a DiskCache key per app version, message
 * and day, and a version rule. It builds the dialog buttons from the popup's fields and calls
 * onPopupSow, or onPopupNotSow in every other case.
 */
package com.talleza.utilities.popupmanager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;
import com.talleza.utilities.interfaces.OnSimpleNetworkResponseListener;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import es.talleza.rescuelib.utils.NetworkHelper;

public class PopupManager {
    public static final String TAG = "PopupManager";

    /**
     * Will show a popup if there is something to show
     *
     * @param activity      Activity
     * @param url           Url for request
     * @param forceShow     Shows the popup even if its criteria are not met
     * @param listenerPopup Will be called depending the events
     */
    public static void request(final Activity activity, final String url, final boolean forceShow, final PopupListener listenerPopup) {

        // The callback arrives on the UI thread after a fetch, or at once on the calling thread
        // with ok false when offline; the offline case ends in onPopupNotSow.
        requestFromNetwork(url, new OnSimpleNetworkResponseListener() {
            @Override
            public void onResponse(boolean ok, String result) {
                boolean notShown = true;
                if (ok) {
                    try {
                        // Gson returns null for empty input; the field access below would then
                        // throw and be caught, ending in onPopupNotSow.
                        final PopUpMessage popup = new Gson().fromJson(result, PopUpMessage.class);
                        // Cadence gate: any value of 0 or above passes, -2 passes only for admin
                        // users, and other negatives such as -1 pass only with forceShow.
                        if (forceShow || popup.cadence >= 0 || (popup.cadence == -2 && Application.isAdminUser())) {

                            boolean showPopup = true;
                            String date = DateTime.getYYYYMMDD(com.talleza.utilities.System.currentTimeMillis());

                            // Example: version code 57 and message "Hi" give msg_pop_v57_ followed
                            // by the md5 of "Hi" plus today's date string, so a new day, message
                            // or app version yields a fresh key.
                            String key = "msg_pop_v" + Application.getVersionCode() + "_" + Strings.md5(popup.message + date);

                            if (popup.cadence == 1) {//Once
                                // Cadence 1 shows only while the key is absent (default true). The
                                // key is stored as false once the popup is shown, so it shows at
                                // most once per key.
                                showPopup = DiskCache.get().getAsBoolean(key, true);
                            } else if (popup.cadence == -2 && Application.isAdminUser()) {

                                // Admin popups ignore the key, so they show every time unless the
                                // version rule below blocks them.
                                showPopup = true;
                                Logs.verbose(TAG, "Pop-up en modo admin");
                            }

                            //calculo de version para saber si el popup se muestra
                            if (popup.version_operator > 0) {
                                if (popup.version_operator == 1 && Application.getVersionCode() <= popup.version_value) {
                                    Logs.verbose(TAG, "Caso 1 (mayor que) Versión app " + Application.getVersionCode() + ", versión necesaria mayor que " + popup.version_value);
                                    showPopup = false;
                                } else if (popup.version_operator == 2 && Application.getVersionCode() >= popup.version_value) {
                                    Logs.verbose(TAG, "Caso 2 (menor que) Versión app " + Application.getVersionCode() + ", versión necesaria menor que " + popup.version_value);
                                    showPopup = false;
                                } else if (popup.version_operator == 3 && !(Application.getVersionCode() == popup.version_value)) {
                                    Logs.verbose(TAG, "Caso 3 (igual a) Versión app " + Application.getVersionCode() + ", versión necesaria igual a " + popup.version_value);
                                    showPopup = false;
                                }
                            }

                            // forceShow overrides both the cadence key and the version rule.
                            if (showPopup || forceShow) {

                                // The key is marked before showing, so a forced popup also uses up
                                // the once-only slot for this key.
                                DiskCache.get().put(key, false);
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                                        .title(popup.title)
                                        .content(popup.message)
                                        .positiveText(popup.ok_button);
                                // Without a url the positive button gets no callback, so
                                // onPopupPositive is never called for it.
                                if (!TextUtils.isEmpty(popup.url))
                                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            listenerPopup.onPopupPositive(popup);
                                        }
                                    });

                                if (!TextUtils.isEmpty(popup.special_button)) {
                                    // "none" means no neutral button. "settings" and "tvpass"
                                    // choose their own default labels, and any other value falls
                                    // back to the cache label; a non-empty special_button_label
                                    // replaces the default.
                                    if (!popup.special_button.equals("none")) {

                                        String def = "Borrar caché";
                                        if (popup.special_button.equals("settings")) {
                                            def = "Ajustes";
                                        } else if (popup.special_button.equals("tvpass")) {
                                            def = "Quitar publicidad";
                                        }
                                        builder.neutralText(!TextUtils.isEmpty(popup.special_button_label) ? popup.special_button_label : def);
                                        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The listener gets the whole popup and must read
                                                // special_button itself to decide the action.
                                                listenerPopup.onPopupSpecial(popup);
                                            }
                                        });
                                    }
                                }

                                if (!TextUtils.isEmpty(popup.cancel_button)) {
                                    // The negative button appears only when cancel_button has
                                    // text; the dialog is cancelled before the listener runs.
                                    builder.negativeText(popup.cancel_button).onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.cancel();
                                            listenerPopup.onPopupNegative(popup);
                                        }
                                    });
                                }
                                MaterialDialog md = builder.build();
                                md.show();
                                // The flag tells the listener that this is an admin-only popup,
                                // cadence -2, shown to an admin user.
                                listenerPopup.onPopupSow(md, popup, (popup.cadence == -2 && Application.isAdminUser()));
                                notShown = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or building leaves notShown true, so the
                        // listener still hears onPopupNotSow.
                        e.printStackTrace();
                    }
                }
                if (notShown) {
                    listenerPopup.onPopupNotSow();
                }
            }
        });
    }

    /**
     * Asks the server for the popup md5 first and only downloads the popup
     * again when it differs from the cached one.
     */
    public static void requestFromNetwork(final String requestUrl, final OnSimpleNetworkResponseListener response) {

        if (Connection.isConnected()) {
            new Thread(new Runnable() {
                // These keys are fixed, so every URL shares one cached popup and one cached md5.
                final String popKeyJson = "requestFromNetworkPop";
                final String popKeyMd5 = "requestFromNetworkPopMd5";

                // Kept as fields so the UI runnable below can read the results set during run.
                boolean isOk = true;

                String message = "";

                @Override
                public void run() {
                    try {
                        String md5_local = ExpirablePreferences.read(popKeyMd5, "");
                        // The URL must already carry a query string, since &mode=md5 is appended
                        // directly.
                        String result_md5 = NetworkHelper.Get(requestUrl + "&mode=md5");

                        PopUpMessage md5Popup = (new Gson().fromJson(result_md5, PopUpMessage.class));

                        // The cached JSON is loaded first and stays the result when the md5 values
                        // match.
                        message = ExpirablePreferences.read(popKeyJson, "");

                        // Download again when there is no stored md5, the md5 reply is missing or
                        // lacks md5, or the two values differ.
                        if (Strings.isNull(md5_local) || md5Popup == null || md5Popup.md5 == null || !md5_local.equals(md5Popup.md5)) {
                            Logs.verbose(TAG, "getFromApi");
                            message = NetworkHelper.Get(requestUrl);
                            ExpirablePreferences.write(popKeyJson, message);
                            PopUpMessage m = (new Gson().fromJson(message, PopUpMessage.class));
                            // Storing the full reply's md5 lets the next call skip the download
                            // while the server md5 stays the same.
                            ExpirablePreferences.write(popKeyMd5, m.md5);
                        } else {
                            Logs.verbose(TAG, "getFromCache");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logs.verbose(TAG, "no pop");
                        // On failure the exception message, not JSON, is passed on with ok false.
                        message = e.getMessage();
                        isOk = false;
                    }
                    // Posted to the UI thread because request builds and shows a dialog inside the
                    // callback.
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            response.onResponse(isOk, message);
                        }
                    });
                }
            }).start();
        } else {
            // Offline, the callback runs at once on the caller's thread and no thread is started.
            response.onResponse(false, "No internet");
        }
    }
}
