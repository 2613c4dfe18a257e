/*
 * The top-level Gson wrapper, mapping the app_config object.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    public ApiResponse() {
    }

    @SerializedName("app_config")
    public AppConfig appConfig;

}
