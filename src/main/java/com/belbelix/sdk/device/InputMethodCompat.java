/*
 * Turns the enabled subtypes of one input method into a list of JSON objects, each with a "method"
 * and a "language" entry. The compat field picks an implementation by API level: from API 24 a
 * subtype's language tag is preferred over its locale string, while older levels use the locale
 * string alone. getInputMethods forwards to it, and it builds one object per subtype through
 * createSubtypeJson and buildSubtypeJson.
 */
package com.belbelix.sdk.device;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class InputMethodCompat {

    /**
     * Chosen once when the class loads, so every call in the process uses the same implementation
     * for the device's API level.
     */
    @NonNull
    public static final InputMethodLister compat =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new Api24InputMethodCompat() : new BaseInputMethodCompat();

    /**
     * The result is empty, not null, when the manager reports no enabled subtypes.
     */
    @NonNull
    public static List<JSONObject> getInputMethods(@NonNull InputMethodInfo inputMethodInfo,
                                                   @NonNull InputMethodManager inputMethodManager) {
        return compat.listJsonMethods(inputMethodInfo, inputMethodManager);
    }

    public static JSONObject createSubtypeJson(String inputMethodId, String locale) throws JSONException {
        return buildSubtypeJson(inputMethodId, locale);
    }

    @NonNull
    public static JSONObject buildSubtypeJson(@NonNull String inputMethodId,
                                              @NonNull String locale) throws JSONException {
        // JSONObject.put removes the key when the value is null, so a null mode or locale leaves
        // that entry out of the object.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", inputMethodId);
        jsonObject.put("language", locale);
        return jsonObject;
    }

    private interface InputMethodLister {
        @NonNull
        List<JSONObject> listJsonMethods(InputMethodInfo inputMethodInfo,
                                         InputMethodManager inputMethodManager);
    }

    private static class BaseInputMethodCompat implements InputMethodLister {

        @NonNull
        public String getLocaleTag(@NonNull InputMethodSubtype inputMethodSubtype) {
            return inputMethodSubtype.getLocale();
        }

        @NonNull
        @Override
        public List<JSONObject> listJsonMethods(@NonNull InputMethodInfo inputMethodInfo,
                                                @NonNull InputMethodManager inputMethodManager) {
            // Passing true also includes subtypes the system enabled implicitly, not only those
            // the user picked.
            final List<InputMethodSubtype> enabledInputMethodSubtypeList =
                    inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true);
            if (enabledInputMethodSubtypeList == null) {
                return Collections.emptyList();
            }

            final List<JSONObject> jsonMethods = new ArrayList<>();
            for (InputMethodSubtype subtype : enabledInputMethodSubtypeList) {
                final String subtypeMode = subtype.getMode();
                final String locale = getLocaleTag(subtype);
                try {
                    // The subtype's mode string is passed as the inputMethodId argument, so it is
                    // what ends up under the "method" key.
                    jsonMethods.add(createSubtypeJson(subtypeMode, locale));
                } catch (JSONException ignored) {
                    // un-reachable
                }
            }
            return jsonMethods;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static final class Api24InputMethodCompat extends BaseInputMethodCompat {

        @NonNull
        @Override
        public String getLocaleTag(@NonNull InputMethodSubtype inputMethodSubtype) {
            // getLanguageTag can be empty for subtypes created without one, so the locale string
            // is the fallback.
            return TextUtils.isEmpty(inputMethodSubtype.getLanguageTag()) ? inputMethodSubtype.getLocale() :
                    inputMethodSubtype.getLanguageTag();
        }

    }

}
