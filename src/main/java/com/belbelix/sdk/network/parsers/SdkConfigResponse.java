/*
 * Parses the Config server's reply, which adds an endpoint and an optional block of app settings
 * to the shared status, message and handshake. ConfigParser runs the base parsing first, then
 * reads "endpoint". If "settings" is an object, it passes it to SettingsBuilder, which keeps one
 * builder for each recognised key. When build() reaches createResponse, each builder that is
 * present is turned into its final object and gathered into AppSettings, and missing keys stay
 * null. Cooldown values arrive in seconds and are stored in milliseconds.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.base.AdPoolConfig;
import com.belbelix.sdk.base.Expiration;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.base.RemoteLoggerSettings;
import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.StreamAdPositioning;

import org.json.JSONObject;

/**
 * Parsed response from Config server
 */
public class SdkConfigResponse extends ParsedResponse {

  @Nullable
  public final String endpoint;

  @Nullable
  public final AppSettings settings;

  @VisibleForTesting
  public SdkConfigResponse(@NonNull ResponseStatus responseStatus,
                           @Nullable String responseMessage,
                           @Nullable Token handshakeToken,
                           @Nullable String endpointUrl,
                           @Nullable AppSettings appSettings) {
    super(responseStatus, responseMessage, handshakeToken);
    endpoint = endpointUrl;
    settings = appSettings;
  }

  @Nullable
  public String getEndpoint() {
    return endpoint;
  }

  @Nullable
  public RemoteLoggerSettings getRemoteLoggerSettings() {
    return settings == null ? null : settings.remoteLogger;
  }

  public static class ConfigParser extends ResponseParser<SdkConfigResponse> {

    @Nullable
    public String endpoint;

    @Nullable
    public AppSettings.SettingsBuilder settings;

    public ConfigParser(@NonNull String response) throws ResponseParsingException {
      super(response);

      // optString without a fallback returns an empty string, not null, when the key is missing,
      // so the endpoint becomes null only when createResponse clears it.
      endpoint = json.optString("endpoint");
      if (json.optJSONObject("settings") != null) {
        settings = new AppSettings.SettingsBuilder(json.optJSONObject("settings"));
      }
    }

    @Override
    @NonNull
    public SdkConfigResponse createResponse(@NonNull ResponseStatus status, @Nullable String message,
                                            @Nullable Token handshake) {
      // Only an OK reply keeps its endpoint; EMPTY and ERROR replies get a null endpoint even if
      // the server sent one. Settings are kept whatever the status.
      if (status != ResponseStatus.OK) {
        endpoint = null;
      }

      return new SdkConfigResponse(status, message, handshake, endpoint,
          settings != null ? settings.buildSettings() : null);
    }
  }

  /**
   * Immutable bundle of per-feature settings. Each field is null when its key was absent.
   * doNotDisturb is also set when its key holds a value that is not an object.
   */
  public static class AppSettings {

    @Nullable
    public final RemoteLoggerSettings remoteLogger;

    @Nullable
    public final Expiration doNotDisturb;

    @Nullable
    public final StreamAdPositioning inFeed;

    @Nullable
    public final AdPoolConfig adPool;

    @Nullable
    public final InFeedAdPoolSettings adPoolInFeed;

    @Nullable
    public final Cooldown cooldown;

    @Nullable
    public final String templateUrl;

    @Nullable
    public final ImpressionOptions impressionOptions;

    public AppSettings(@Nullable Expiration doNotDisturb,
                       @Nullable StreamAdPositioning inFeed,
                       @Nullable AdPoolConfig adPool,
                       @Nullable InFeedAdPoolSettings adPoolInFeed,
                       @Nullable Cooldown cooldown,
                       @Nullable RemoteLoggerSettings remoteLoggerSettings,
                       @Nullable ImpressionOptions impressionOptions,
                       @Nullable String templateUrl) {
      this.doNotDisturb = doNotDisturb;
      this.inFeed = inFeed;
      this.adPool = adPool;
      this.adPoolInFeed = adPoolInFeed;
      this.cooldown = cooldown;
      this.remoteLogger = remoteLoggerSettings;
      this.templateUrl = templateUrl;
      this.impressionOptions = impressionOptions;
    }

    /**
     * Collects one builder per settings key while parsing, and defers building them until
     * buildSettings runs from createResponse.
     */
    private static final class SettingsBuilder {

      @Nullable
      public RemoteLoggerSettings.Builder remoteLogger;

      @Nullable
      public Expiration.Builder doNotDisturb;

      @Nullable
      public StreamAdPositioning.PositioningSettings inFeed;

      @Nullable
      public AdPoolConfig.Builder adPool;

      @Nullable
      public InFeedAdPoolSettings.Builder adPoolInFeed;

      @Nullable
      public Cooldown.CooldownParser cooldown;

      @Nullable
      public TemplateHolder.Template template;

      @Nullable
      public ImpressionOptions.Builder impressionChecking;

      private SettingsBuilder(@NonNull final JSONObject json) {
        if (json.optJSONObject("REMOTE_LOGGER") != null) {
          remoteLogger = new RemoteLoggerSettings.Builder(json.optJSONObject("REMOTE_LOGGER"));
        }
        // An object under the key gives an expiration built from that object. Any other value
        // under the key gives an infinite one, and a missing key leaves it null.
        if (json.optJSONObject("DO_NOT_DISTURB") != null) {
          doNotDisturb = new Expiration.Builder(json.optJSONObject("DO_NOT_DISTURB"));
        } else if (json.has("DO_NOT_DISTURB")) {
          doNotDisturb = new Expiration.Builder().setInfinite(true);
        }
        if (json.optJSONObject("IN_FEED") != null) {
          inFeed = new StreamAdPositioning.PositioningSettings(json.optJSONObject("IN_FEED"));
        }
        if (json.optJSONObject("AD_POOL") != null) {
          adPool = new AdPoolConfig.Builder(json.optJSONObject("AD_POOL"));
        }
        if (json.optJSONObject("AD_POOL_IN_FEED") != null) {
          adPoolInFeed = new InFeedAdPoolSettings.Builder(json.optJSONObject("AD_POOL_IN_FEED"));
        }
        if (json.optJSONObject("COOLDOWN") != null) {
          cooldown = new Cooldown.CooldownParser(json.optJSONObject("COOLDOWN"));
        }
        if (json.optJSONObject("TEMPLATE") != null) {
          template = new TemplateHolder.Template(json.optJSONObject("TEMPLATE"));
        }
        if (json.optJSONObject("IMPRESSION_CHECKING") != null) {
          impressionChecking =
              new ImpressionOptions.Builder(json.optJSONObject("IMPRESSION_CHECKING"));
        }
      }

      /**
       * Builds each builder that is not null. The constructor's argument order differs from the
       * field order, so remoteLogger goes sixth and templateUrl goes last.
       */
      private AppSettings buildSettings() {
        return new AppSettings(
            doNotDisturb == null ? null : doNotDisturb.build(),
            inFeed == null ? null : inFeed.build(),
            adPool == null ? null : adPool.build(),
            adPoolInFeed == null ? null : adPoolInFeed.buildPoolSettings(),
            cooldown == null ? null : cooldown.build(),
            remoteLogger == null ? null : remoteLogger.build(),
            impressionChecking == null ? null : impressionChecking.build(),
            template == null ? null : template.getUrl()

        );
      }
    }

    static class TemplateHolder {
      static class Template {
        @Nullable
        public final String url;

        /**
         * A missing "url" key makes optString return an empty string rather than null.
         */
        public Template(@NonNull final JSONObject json) {
          url = json.optString("url");
        }

        @Nullable
        public String getUrl() {
          return url;
        }
      }
    }

    /**
     * Cooldown lengths in milliseconds; each is null when it was not configured or was negative.
     */
    @VisibleForTesting
    public static final class Cooldown {

      /**
       * Impression cooldown in milliseconds.
       */
      @Nullable
      @VisibleForTesting
      public Long impression;

      /**
       * Click cooldown in milliseconds.
       */
      @Nullable
      @VisibleForTesting
      public Long click;

      /**
       * Empty response cooldown in milliseconds.
       */
      @Nullable
      @VisibleForTesting
      public Long responseEmpty;

      /**
       * Error response cooldown in milliseconds.
       */
      @Nullable
      @VisibleForTesting
      public Long responseError;


      private Cooldown(@Nullable Long impressionTime,
                       @Nullable Long clickTime,
                       @Nullable Long responseEmptySystem,
                       @Nullable Long responseErrorSystem) {
        impression = impressionTime;
        click = clickTime;
        responseEmpty = responseEmptySystem;
        responseError = responseErrorSystem;
      }

      @VisibleForTesting
      static final class CooldownParser {
        @Nullable
        public Long impression;

        @Nullable
        public Long click;

        @Nullable
        public Long responseEmpty;

        @Nullable
        public Long responseError;

        /**
         * Leaves all four values null, so build() yields a Cooldown with every field null.
         */
        @VisibleForTesting
        public CooldownParser() {
        }

        @VisibleForTesting
        public CooldownParser(@NonNull final JSONObject json) {
          // -1 doubles as the absent marker, so a missing key, a non-numeric value or an explicit
          // -1 leaves the value null. Seconds become milliseconds, for example 30 becomes 30000.
          // Multiplying by 1000L does the arithmetic in long, so large counts don't overflow int.
          if (json.optInt("impression", -1) != -1) {
            impression = json.optInt("impression") * 1000L;
          }
          if (json.optInt("click", -1) != -1) {
            click = json.optInt("click") * 1000L;
          }
          if (json.optInt("responseEmpty", -1) != -1) {
            responseEmpty = json.optInt("responseEmpty") * 1000L;
          }
          if (json.optInt("responseError", -1) != -1) {
            responseError = json.optInt("responseError") * 1000L;
          }
        }

        @NonNull
        @VisibleForTesting
        public Cooldown build() {
          // Negative values other than -1 are discarded here; for example, -5 was read as -5000
          // and becomes null. A built Cooldown therefore holds only zero, positive or null values.
          // This step changes the parser's own fields.
          if (impression != null && impression < 0) {
            impression = null;
          }
          if (click != null && click < 0) {
            click = null;
          }
          if (responseEmpty != null && responseEmpty < 0) {
            responseEmpty = null;
          }
          if (responseError != null && responseError < 0) {
            responseError = null;
          }

          return new Cooldown(impression, click, responseEmpty, responseError);
        }
      }
    }

  }

}
