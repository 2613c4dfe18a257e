/*
 * Holds a resolved stream for playback: Gson fills the annotated fields from the JSON keys named
 * in @SerializedName, WebViewProvider's builders set them directly, and HlsWebServer reads
 * hls_url, headers, replaces and extra_params.
 */
package es.talleza.hardtrick.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class UrlResult {

  /**
   * HlsWebServer reads keys tsBaseUrl, tsParams and serverTimeOutInSeconds from this map.
   */
  @SerializedName("extra_params")
  public HashMap<String, String> extra_params;
  @SerializedName("hls_url")
  public String hls_url;
  @SerializedName("OPTION_URLS_TO_FIND")
  public String[] OPTION_URLS_TO_FIND;
  @SerializedName("OPTION_ON_PAGE_FINISHED")
  public String OPTION_ON_PAGE_FINISHED;
  @SerializedName("OPTION_URLS_TO_REPLACE")
  public String[] OPTION_URLS_TO_REPLACE;
  @SerializedName("OPTION_ON_DOUBLE_TAP")
  public String OPTION_ON_DOUBLE_TAP;
  @SerializedName("OPTION_KEYWORDS_TO_BLOCK")
  public String[] OPTION_KEYWORDS_TO_BLOCK;
  @SerializedName("headers")
  public HashMap<String, String> headers;
  /**
   * Key-to-value string substitutions applied to each segment name before it goes into tsBaseUrl.
   */
  @SerializedName("replaces")
  public HashMap<String, String> replaces;
  @SerializedName("friendlyProviderName")
  public String friendlyProviderName;
  @SerializedName("originalUrl")
  public String originalUrl;
  @SerializedName("finalUrl")
  public String finalUrl;

  /**
   * Without annotations these two fields map to JSON keys spelled like the field names.
   */
  public int playerToUse;
  public String playerToUseRule;


}
