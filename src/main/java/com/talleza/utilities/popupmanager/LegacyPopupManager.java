/*
 * Fetches a pop-up description as JSON and, if its rules allow, shows it as a MaterialDialog.
 * requestFromNetwork works on a background thread: it reuses the JSON kept in ExpirablePreferences
 * when the server reports the same md5, otherwise it downloads and stores the JSON. request then
 * parses a PopUpMessage and applies the cadence, once-per-key and app version rules. It then
 * builds the buttons and reports onPopupSow, or onPopupNotSow on any other outcome, failures
 * included.
 */
package com.talleza.utilities.popupmanager;

import android.app.Activity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Emails;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;
import com.talleza.utilities.interfaces.OnSimpleNetworkResponseListener;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

import es.talleza.rescuelib.utils.NetworkHelper;

public class LegacyPopupManager {

    public static final String TAG = "PopupManager";

    /**
     * extra pushes the dialog past the cadence and version checks.
     */
    public static void request(final Activity activity, String mUrl, final boolean extra, final PopupListener popupListener) {
        requestFromNetwork(mUrl, (result, data) -> {
            boolean isNotSow = true;
            if (result) {
                try {
                    PopUpMessage pum = new Gson().fromJson(data, PopUpMessage.class);

                    // The rules are weighed only when extra is set, cadence is zero or more, or
                    // cadence is -2 and the user is an admin; any other cadence, such as -1, ends
                    // in onPopupNotSow.
                    if (extra || pum.cadence >= 0 || (pum.cadence == -2 && Emails.isAdminUser(null))) {
                        Boolean isVersionMatching = true;

                        // Clave de caché del mensaje
                        String date = DateTime.getYYYYMMDD(com.talleza.utilities.System.currentTimeMillis());
                        // Mixes the app version code with an md5 of the message plus today's date,
                        // so the same message gets a new key on a new day or after an update.
                        String cache = "msg_pop_v" + Application.getVersionCode() + "_" + Strings.md5(pum.message + date);

                        // Comprobamos si el mensaje actual se ha activado ya
                        if (pum.cadence == 1) {
                            isVersionMatching = DiskCache.get().getAsBoolean(cache, true);
                        } else if ((pum.cadence == -2) && Emails.isAdminUser(null)) {
                            isVersionMatching = true;
                            Logs.verbose(TAG, "Pop-up en modo admin");
                        }

                        // Operator 1 needs an app version above version_value, 2 below it, and 3
                        // equal to it; any other value skips the check. Example: operator 1, value
                        // 120, app 120 fails because 120 <= 120. A failed check overrides the
                        // cadence-1 flag.
                        if (pum.version_operator > 0) {
                            if (pum.version_operator == 1 && Application.getVersionCode() <= pum.version_value) {
                                isVersionMatching = false;
                                Logs.verbose(TAG, "Caso 1 (mayor que) Versión app " + Application.getVersionCode() + ", versión necesaria mayor que " + pum.version_value);
                            } else if (pum.version_operator == 2 && Application.getVersionCode() >= pum.version_value) {
                                isVersionMatching = false;
                                Logs.verbose(TAG, "Caso 2 (menor que) Versión app " + Application.getVersionCode() + ", versión necesaria menor que " + pum.version_value);
                            } else if (pum.version_operator == 3 && Application.getVersionCode() != pum.version_value) {
                                isVersionMatching = false;
                                Logs.verbose(TAG, "Caso 3 (igual a) Versión app " + Application.getVersionCode() + ", versión necesaria igual a " + pum.version_value);
                            }
                        }

                        // extra shows the dialog even when the flag or the version check said no.
                        if (isVersionMatching || extra) {

                            // Desactivamos el mensaje
                            DiskCache.get().put(cache, false);

                            MaterialDialog.Builder aDialog = new MaterialDialog.Builder(activity);
                            aDialog.title(pum.title);
                            aDialog.content(pum.message);

                            // OK Button
                            aDialog.positiveText(pum.ok_button);
                            // Without a url the positive button gets no handler, so
                            // onPopupPositive is not called.
                            if (!TextUtils.isEmpty(pum.url)) {
                                aDialog.onPositive((dialog, which) ->
                                        popupListener.onPopupPositive(pum));
                            }


                            // Special Button
                            if (!TextUtils.isEmpty(pum.special_button) && !pum.special_button.equals("none")) {
                                // The default label depends on the type and is used only when
                                // special_button_label is empty; any type other than "settings"
                                // and "tvpass" gets the cache-clearing label.
                                String sb = "Borrar caché";
                                if (pum.special_button.equals("settings")) {
                                    sb = "Ajustes";
                                } else if (pum.special_button.equals("tvpass")) {
                                    sb = "Quitar publicidad";
                                }

                                aDialog.neutralText(TextUtils.isEmpty(pum.special_button_label) ? sb : pum.special_button_label);
                                aDialog.onNeutral((dialog, which) ->
                                        popupListener.onPopupSpecial(pum));

                            }

                            // Cancel Button (Close)
                            if (!TextUtils.isEmpty(pum.cancel_button)) {
                                aDialog.negativeText(pum.cancel_button);
                                aDialog.onNegative((dialog, which) -> {
                                    dialog.cancel();
                                    popupListener.onPopupNegative(pum);
                                });
                            }

                            // Mostramos el mensaje
                            MaterialDialog mMessageDialog = aDialog.build();
                            mMessageDialog.show();

                            // The last argument tells the listener whether this was the admin-only
                            // cadence -2 case.
                            popupListener.onPopupSow(mMessageDialog, pum, pum.cadence == -2 && Emails.isAdminUser(null));
                            isNotSow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (isNotSow) {
                popupListener.onPopupNotSow();
            }
        });
    }

    /**
     * Calls back with (true, JSON) or (false, reason). The probe URL appends "&mode=md5", so
     * requestUrl must already carry a query string. With no connection the callback runs at once
     * on the caller's thread.
     */
    public static void requestFromNetwork(final String requestUrl, final OnSimpleNetworkResponseListener listener) {

        if (Connection.isConnected()) {
            Thread thread = new Thread(new Runnable() {
                final String popKeyJson = "requestFromNetworkPop";
                final String popKeyMd5 = "requestFromNetworkPopMd5";

                boolean isOk = true;
                String message = "";

                @Override
                public void run() {
                    try {
                        // Reads the stored md5, then the server's md5, then the stored JSON. If
                        // the stored md5 passes Strings.isNull and equals the server's, the stored
                        // JSON is used; otherwise the full JSON is fetched, and it and its md5 are
                        // stored for next time.
                        String readedMd5 = ExpirablePreferences.read(popKeyMd5, "");
                        PopUpMessage receivedMd5 = new Gson().fromJson(NetworkHelper.Get(requestUrl + "&mode=md5"), PopUpMessage.class);
                        message = ExpirablePreferences.read(popKeyJson, "");

                        if (!Strings.isNull(readedMd5) && receivedMd5 != null && receivedMd5.md5 != null && readedMd5.equals(receivedMd5.md5)) {
                            Logs.verbose(TAG, "getFromCache");
                        } else {
                            Logs.verbose(TAG, "getFromApi");
                            message = NetworkHelper.Get(requestUrl);
                            ExpirablePreferences.write(popKeyJson, message);

                            PopUpMessage pum = new Gson().fromJson(message, PopUpMessage.class);
                            ExpirablePreferences.write(popKeyMd5, pum.md5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logs.verbose(TAG, "no pop");
                        isOk = false;
                        message = e.getMessage();
                    }

                    // The listener is called through Threads.runOnUiThread rather than from this
                    // worker thread.
                    Threads.runOnUiThread(() -> listener.onResponse(isOk, message));
                }
            });
            thread.start();
        } else {
            listener.onResponse(false, "No internet");
        }
    }
}
