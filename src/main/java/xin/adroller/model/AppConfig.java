package xin.adroller.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.ExpirablePreferences;

import java.util.List;

import unnamed.Constants;

public class AppConfig {

  /**
   * El nombre de la Aplicación
   */
  @SerializedName("app_name")
  public String appName;

  /**
   * Lista con los IDs de cada red publicitaria y si está habilitada
   */
  @SerializedName("api_keys")
  public List<ApiKey> apiKeyList;

  /**
   * Lista de de Ad Units
   */
  @SerializedName("ad_units")
  public List<AdUnit> adUnitList;

  /**
   * Permite leer la configuración guardada en preferencias
   */
  public static AppConfig read() {
    // Any failure, including a missing or unparsable stored value, is swallowed and returns null,
    // so callers must handle a null config.
    AppConfig appConfig = null;
    try {
      String stringConfig = ExpirablePreferences.read(Constants.APP_CONFIG_KEY, "");
      ApiResponse apiResponse = new Gson().fromJson(stringConfig, ApiResponse.class);
      appConfig = apiResponse.appConfig;
    } catch (Exception e) {
    }

    return appConfig;
  }

  /**
   * The stored text must be a whole ApiResponse JSON with the config nested inside, because read()
   * parses that wrapper, not AppConfig itself.
   */
  public static void save(String gson) {
    ExpirablePreferences.write(Constants.APP_CONFIG_KEY, gson);
  }
}
