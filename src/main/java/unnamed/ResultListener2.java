package unnamed;

import android.content.Intent;

/**
 * Callback receiving a result as an intent, a boolean, or a string plus user agent and
 * redirect-data flag.
 */
public interface ResultListener2 {

    void onIntent(Intent result);

    void onBoolean(Boolean result);

    void onStrings(String result, String userAgent, boolean isDefaultRedirectData);

}
