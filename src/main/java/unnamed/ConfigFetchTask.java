/*
 * Downloads app configuration on a worker thread and reports back on the UI thread. run fetches
 * the base URL plus endpoint or, when fromApi is set, a Base64 payload from a separate address
 * built from the API URI and the package name. It decrypts the text, parses it into an
 * ApiResponse, keeps its appConfig and saves the decrypted text. Any exception sets failed and
 * errorMessage, and the callback then gets exactly one of onFailure or onConfigLoaded.
 */
package unnamed;

import android.util.Base64;

import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.utils.NetworkHelper;
import es.talleza.rescuelib.base.AppEndpoint;

import xin.adroller.model.ApiResponse;
import xin.adroller.model.AppConfig;

public final class ConfigFetchTask implements Runnable {
    public AppConfig appConfig;
    public final String endpoint;
    public final boolean fromApi;
    public final ConfigListener callback;
    public boolean failed;
    public String errorMessage;

    public ConfigFetchTask(String endpoint, boolean fromApi, ConfigListener callback) {
        this.endpoint = endpoint;
        this.fromApi = fromApi;
        this.callback = callback;
        this.failed = false;
        this.errorMessage = "";
    }

    @Override
    public void run() {
        try {
            String baseUrl = ApiSettings.baseUrl();
            String response = NetworkHelper.Get(baseUrl + this.endpoint);
            if (this.fromApi) {
                // With fromApi set, the earlier response is replaced. Flag 8 is Android's
                // Base64.URL_SAFE, and the decoded bytes are read as UTF-8.
                response = new String(Base64.decode(NetworkHelper.Get(AppEndpoint.onServer(TallezaUtilities.getApiUri() + TallezaUtilities.context.getPackageName())), 8), "UTF-8");
            }
            Logs.debug(ApiSettings.tag, this.fromApi + " End: " + baseUrl);
            String decrypted = ConfigCrypto.decrypt2(response);
            ApiResponse apiResponse = new Gson().fromJson(decrypted, ApiResponse.class);
            this.appConfig = apiResponse.appConfig;
            // Reached only if parsing succeeded, so a failed run saves nothing.
            AppConfig.save(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            this.failed = true;
            // This can be null when the exception carries no message.
            this.errorMessage = e.getMessage();
        }
        // Posted after both paths, so the callback always runs on the UI thread and never on the
        // worker.
        Threads.runOnUiThread(() -> {
            if (this.failed) {
                this.callback.onFailure(this.errorMessage);
            } else {
                this.callback.onConfigLoaded(this.appConfig);
            }
        });
    }
}
