/*
 * Parses a mediation response body into an ordered list of MediationCommand objects plus placement
 * settings. MediationResponseBuilder reads each entry of the "mediation" array into a
 * CommandParser, which picks one source builder (client ad, server ad or show ad) from the entry's
 * "command" type and its "params" object. At build time each parser becomes a CommandHolder whose
 * source, if any, is resolved with the shared "mediationToken" into a command; entries that yield
 * no command are dropped. Settings come from "adPlaceSettings" through PlaceSettings, with
 * defaults when it is absent.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.base.CommandType;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediationResponse extends ParsedResponse {

    @NonNull
    private final List<MediationCommand> commands;
    @NonNull
    private final PlaceSettings settings;

    private MediationResponse(@NonNull ResponseStatus status,
                              @Nullable String errorMessage,
                              @Nullable Token statusToken,
                              @NonNull List<MediationCommand> commands,
                              @NonNull PlaceSettings settings) {
        super(status, errorMessage, statusToken);
        // Wraps the list that buildMediationResponse creates fresh on each call, so callers cannot
        // change the returned list.
        this.commands = Collections.unmodifiableList(commands);
        this.settings = settings;
    }

    @NonNull
    public List<MediationCommand> getMediationCommands() {
        return commands;
    }

    /**
     * Returns -1 when adPlaceSettings gave no usable refreshInterval, per
     * PlaceSettingsBuilder.build().
     */
    public int getRefreshInterval() {
        return settings.refreshInterval;
    }

    public int getDelayInterval() {
        return settings.delayInterval;
    }

    public boolean isNativeVideoAllowed() {
        return settings.nativeVideoAllowed;
    }

    /**
     * Defines an Object with some information about a {@link MediationCommand}
     */
    static class CommandHolder {

        @Nullable
        private final CommandSource source;

        private CommandHolder(@Nullable CommandSource source) {
            this.source = source;
        }

        /**
         * Creates the {@link MediationCommand} described by the held source
         *
         * @param commandToken token handed to the created command, may be null
         * @return null, if there is no source or the source fails, or an instance of the {@link MediationCommand} class
         */
        @Nullable
        MediationCommand resolve(@Nullable String commandToken) {
            // A holder has no source when its parser's entry was invalid or when the chosen source
            // builder rejected its data.
            if (source == null) {
                return null;
            }

            return source.resolve(commandToken);
        }

        private static class CommandParams {

            @NonNull
            private final Map<String, String> map;

            private CommandParams(@NonNull Map<String, String> map) {
                this.map = Collections.unmodifiableMap(map);
            }

            private static class CommandParamsBuilder {

                @Nullable
                private Map<String, String> map;

                /**
                 * Starts from an empty immutable map, used when "adNetworkSettings" is absent.
                 */
                private CommandParamsBuilder() {
                    map = Collections.emptyMap();
                }

                /**
                 * Every value is stored as text through optString, so {"a":1,"b":"x"} becomes
                 * {a=1, b=x}; nested objects or arrays become their JSON text.
                 */
                private CommandParamsBuilder(@NonNull JSONObject json) {
                    map = new HashMap<>();
                    final Iterator<String> keys = json.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, json.optString(key));
                    }
                }

                @NonNull
                private CommandParams buildParams() {
                    if (map == null) {
                        map = Collections.emptyMap();
                    }
                    return new CommandParams(map);
                }
            }
        }

        /**
         * Common form of the three sources, so CommandHolder can resolve any of them without
         * knowing which command type it holds.
         */
        private interface CommandSource {

            /**
             * Implementations of this class must follow the {@link CommandType} provided by server
             *
             * @param token token handed to the created command, may be null
             * @return null, if the implementation fails, or an instance of the {@link MediationCommand} class
             */
            @Nullable
            MediationCommand resolve(@Nullable String token);
        }

        /**
         * Source for GetClientAdCommand, built only when adNetworkId is non-empty.
         */
        private static class ClientAdSource implements CommandSource {

            @NonNull
            private final String adNetworkId;
            @NonNull
            private final Map<String, String> params;

            private ClientAdSource(@NonNull String adNetworkId,
                                   @NonNull Map<String, String> params) {
                this.adNetworkId = adNetworkId;
                this.params = Collections.unmodifiableMap(params);
            }

            @Override
            @Nullable
            public MediationCommand resolve(@Nullable String token) {
                // Each call creates a new command; the token may be null.
                return new GetClientAdCommand(token, adNetworkId, params);
            }

            private static class Builder {

                @Nullable
                private final String adNetworkId;
                @Nullable
                private CommandParams.CommandParamsBuilder params;

                private Builder(@NonNull JSONObject source) {
                    // optString with a null fallback yields null when the key is absent, and an
                    // empty string stays empty until buildSource rejects it.
                    adNetworkId = source.optString("adNetworkId", null);

                    if (source.optJSONObject("adNetworkSettings") != null) {
                        params = new CommandParams.CommandParamsBuilder(source.optJSONObject("adNetworkSettings"));
                    }
                }

                @Nullable
                private ClientAdSource buildSource() {
                    // Both a missing and an empty adNetworkId reject the source, so the entry
                    // resolves to no command.
                    if (TextUtils.isEmpty(this.adNetworkId)) {
                        return null;
                    }

                    // Without "adNetworkSettings", the command gets an empty parameter map instead
                    // of null.
                    if (params == null) {
                        params = new CommandParams.CommandParamsBuilder();
                    }

                    return new ClientAdSource(this.adNetworkId, params.buildParams().map);
                }
            }
        }

        /**
         * Source for GetServerAdCommand, built only when requestData is present.
         */
        static class ServerAdSource implements CommandSource {

            @NonNull
            private final Map<String, String> params;
            @NonNull
            private final String requestData;

            private ServerAdSource(@NonNull Map<String, String> params,
                                   @NonNull String requestData) {
                this.params = Collections.unmodifiableMap(params);
                this.requestData = requestData;
            }

            @Override
            @Nullable
            public MediationCommand resolve(@Nullable String token) {
                return new GetServerAdCommand(token, requestData, params);
            }

            private static class Builder {

                @Nullable
                private final String requestData;
                @Nullable
                private CommandParams.CommandParamsBuilder params;

                private Builder(@NonNull JSONObject source) {

                    if (source.optJSONObject("adNetworkSettings") != null) {
                        params = new CommandParams.CommandParamsBuilder(source.optJSONObject("adNetworkSettings"));
                    }

                    // requestData is read as text through optString, so a non-string value becomes
                    // its text form.
                    requestData = source.optString("requestData", null);

                }

                @Nullable
                private ServerAdSource buildSource() {
                    // Only a missing requestData rejects the source; an empty string is still
                    // accepted, unlike the empty adNetworkId check of ClientAdSource.
                    if (this.requestData == null) {
                        return null;
                    }

                    if (params == null) {
                        params = new CommandParams.CommandParamsBuilder();
                    }

                    return new ServerAdSource(params.buildParams().map, this.requestData);
                }
            }
        }

        /**
         * Source for ShowAdCommand that carries optional html and vast strings, native ad data and
         * callback URLs; createCommand is the typed form of resolve.
         */
        static class ShowAdSource implements CommandSource {

            @NonNull
            private final String adNetworkId;
            @NonNull
            private final Map<String, String> params;
            @Nullable
            private final String html;
            @Nullable
            private final String vast;
            @Nullable
            private final NativeAdData nativeAd;
            @NonNull
            private final Callbacks callbacks;

            private ShowAdSource(@NonNull String adNetworkId,
                                 @NonNull Map<String, String> params,
                                 @Nullable String html,
                                 @Nullable String vast,
                                 @Nullable NativeAdData nativeAd,
                                 @NonNull Callbacks callbacks) {
                this.adNetworkId = adNetworkId;
                this.params = Collections.unmodifiableMap(params);
                this.html = html;
                this.vast = vast;
                this.nativeAd = nativeAd;
                this.callbacks = callbacks;
            }

            @Override
            @Nullable
            public MediationCommand resolve(@Nullable String token) {
                return createCommand(token);
            }

            @Nullable
            public ShowAdCommand createCommand(@Nullable String token) {
                // Hands the prebuilt native data and callbacks to each new command, so every
                // command created from this source shares the same instances.
                return new ShowAdCommand(token, adNetworkId, html, vast, nativeAd, params, callbacks);
            }

            public static class Builder {

                @Nullable
                private final String adNetworkId;
                @Nullable
                private CommandParams.CommandParamsBuilder params;
                @Nullable
                private final String html;
                @Nullable
                private final String vast;
                @Nullable
                private final NativeAdData.Builder nativeAd;
                @NonNull
                private final Callbacks.CallbacksBuilder callbacks;

                public Builder(@NonNull JSONObject source) {
                    adNetworkId = source.optString("adNetworkId", null);

                    if (source.optJSONObject("adNetworkSettings") != null) {
                        params = new CommandParams.CommandParamsBuilder(source.optJSONObject("adNetworkSettings"));
                    }

                    // html and vast are null when absent, and neither is required for the source
                    // to build.
                    html = source.optString("html", null);
                    vast = source.optString("vast", null);
                    // The whole params object, not a sub-object, is passed to
                    // NativeAdData.Builder, while callbacks come from the "callbacks" sub-object;
                    // a missing "callbacks" gives empty click and impression lists.
                    nativeAd = new NativeAdData.Builder(source);
                    callbacks = new Callbacks.CallbacksBuilder(source.optJSONObject("callbacks"));
                }

                @Nullable
                public ShowAdSource build() {
                    // Only a missing adNetworkId rejects the show source; an empty one passes,
                    // unlike in ClientAdSource.
                    if (this.adNetworkId == null) {
                        return null;
                    }

                    if (params == null) {
                        params = new CommandParams.CommandParamsBuilder();
                    }

                    return new ShowAdSource(this.adNetworkId,
                            params.buildParams().map,
                            this.html, this.vast, nativeAd != null ? nativeAd.build() : null, callbacks.build());
                }
            }
        }

        /**
         * Holds the single source builder chosen from a mediation entry; the no-argument form,
         * used for non-object entries and for a missing "ad", holds none and resolves to no
         * command.
         */
        public static class CommandParser {

            @Nullable
            private ClientAdSource.Builder clientAd;
            @Nullable
            private ServerAdSource.Builder serverAd;
            @Nullable
            private ShowAdSource.Builder showAd;

            CommandParser() {
                // do nothing
            }

            /**
             * When CommandType.parse gives null, or "params" is missing or not an object, a
             * warning is logged and no source builder is set, so the entry later resolves to no
             * command.
             */
            public CommandParser(@NonNull JSONObject source) {
                final String commandTypeStr = source.optString("command", null);
                final CommandType commandType = CommandType.parse(commandTypeStr);
                final JSONObject params = source.optJSONObject("params");

                if (commandType == null || params == null) {
                    Logger.warn(String.format("Skipping invalid command [%s]", source));
                    return;
                }

                // At most one source builder is set per entry, and each reads its own keys from
                // the same "params" object.
                switch (commandType) {

                    case GET_CLIENT_AD:
                        clientAd = new ClientAdSource.Builder(params);
                        break;
                    case GET_SERVER_AD:
                        serverAd = new ServerAdSource.Builder(params);
                        break;
                    case SHOW_AD:
                        showAd = new ShowAdSource.Builder(params);
                        break;
                    // Reached for CommandType values other than the three handled ones; the entry
                    // is skipped like an invalid one.
                    default:
                        Logger.warn(String.format("Unknown command received [%s], skipping.", source));
                        break;

                }

            }

            /**
             * Since the constructor sets at most one builder, only one branch can apply. Each call
             * runs that builder again and creates a new source.
             */
            @NonNull
            public CommandHolder toCommandHolder() {
                if (clientAd != null) {
                    return new CommandHolder(clientAd.buildSource());
                }

                if (serverAd != null) {
                    return new CommandHolder(serverAd.buildSource());
                }

                if (showAd != null) {
                    return new CommandHolder(showAd.build());
                }

                return new CommandHolder(null);
            }
        }
    }

    /**
     * Parses the body in its constructor and validates it against the inherited status;
     * buildMediationResponse then resolves the commands.
     */
    public static class MediationResponseBuilder extends ResponseParser<MediationResponse> {

        @Nullable
        private final String token;

        @Nullable
        private List<CommandHolder.CommandParser> commandParsers;
        @Nullable
        private PlaceSettings.PlaceSettingsBuilder placeSettingsBuilder;

        public MediationResponseBuilder(@NonNull String body) throws ResponseParsingException {
            super(body);

            // A missing or empty "mediation" array leaves commandParsers null.
            final JSONArray commandsJson = json.optJSONArray("mediation");
            if (commandsJson != null && commandsJson.length() > 0) {
                commandParsers = new ArrayList<>();
                for (int i = 0; i < commandsJson.length(); i++) {
                    final JSONObject commandJson = commandsJson.optJSONObject(i);
                    // Entries that are not JSON objects get an empty parser, so the list keeps its
                    // length and order. Such entries resolve to no command and are dropped at
                    // build time; for example, [{...}, 5] yields at most one command.
                    commandParsers.add(commandJson != null ? new CommandHolder.CommandParser(commandJson) : new CommandHolder.CommandParser());
                }
            }

            if (json.optJSONObject("adPlaceSettings") != null) {
                placeSettingsBuilder = new PlaceSettings.PlaceSettingsBuilder(json.optJSONObject("adPlaceSettings"));
            }

            // The same token is passed to every command resolved from this response.
            this.token = json.optString("mediationToken", null);

            // Only an OK status requires a token and a non-empty array; for other statuses both
            // may be absent, and the response then has no commands. An array whose entries all
            // fail to resolve still passes this check and builds an empty command list.
            if (status == ResponseStatus.OK) {
                if (this.token == null) {
                    throw new ResponseParsingException("Response haven't: [mediationToken]");
                }

                if (commandParsers == null || commandParsers.isEmpty()) {
                    throw new ResponseParsingException("Response haven't: [mediation]");
                }
            }

        }

        @Override
        @NonNull
        public MediationResponse createResponse(@NonNull ResponseStatus status,
                             @Nullable String errorMessage,
                             @Nullable Token statusToken) {
            return buildMediationResponse(status, errorMessage, statusToken);
        }

        @NonNull
        public MediationResponse buildMediationResponse(@NonNull ResponseStatus status,
                                                        @Nullable String errorMessage,
                                                        @Nullable Token statusToken) {

            // Without "adPlaceSettings", the defaults of PlaceSettingsBuilder.build() apply:
            // refresh -1, delay 0 and native video false.
            if (placeSettingsBuilder == null) {
                placeSettingsBuilder = new PlaceSettings.PlaceSettingsBuilder();
            }

            List<MediationCommand> mediationCommands = new ArrayList<>();

            if (commandParsers != null && !commandParsers.isEmpty()) {
                for (CommandHolder.CommandParser parser : commandParsers) {
                    // Commands are resolved in array order, and those that resolve to null are
                    // skipped, so the result can be shorter than the array.
                    MediationCommand command = parser.toCommandHolder()
                            .resolve(token);

                    if (command != null) {
                        mediationCommands.add(command);
                    }
                }
            }
            return new MediationResponse(status, errorMessage, statusToken, mediationCommands, placeSettingsBuilder.build());

        }
    }

}
