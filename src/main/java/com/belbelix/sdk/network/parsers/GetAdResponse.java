/*
 * Turns a get-ad response body into a GetAdResponse that carries at most one ShowAdCommand.
 * GetAdResponseBuilder reads the optional "ad" object of the inherited parsed json into a command
 * parser, and setToken stores the token for the command. buildGetAdResponse then resolves the
 * parser into the command and pairs it with the status data it is given.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

public class GetAdResponse extends ParsedResponse {

    @Nullable
    private final ShowAdCommand command;

    private GetAdResponse(@NonNull ResponseStatus status,
                          @Nullable String errorMessage,
                          @Nullable Token token,
                          @Nullable ShowAdCommand command) {
        super(status, errorMessage, token);
        this.command = command;
    }

    @Nullable
    public ShowAdCommand getMediationCommand() {
        return command;
    }

    public static class GetAdResponseBuilder extends ResponseParser<GetAdResponse> {

        @Nullable
        private String token;
        @Nullable
        private MediationResponse.CommandHolder.CommandParser adCommand;

        /**
         * If "ad" is missing or not an object, adCommand stays null and the built response has no
         * command.
         */
        public GetAdResponseBuilder(@NonNull String body) throws ResponseParsingException {
            super(body);

            if (json.optJSONObject("ad") != null) {
                adCommand = new MediationResponse.CommandHolder.CommandParser(json.optJSONObject("ad"));
            }
        }

        @NonNull
        public GetAdResponseBuilder setToken(@Nullable String token) {
            this.token = token;
            return this;
        }

        @Override
        @NonNull
        public GetAdResponse createResponse(@NonNull ResponseStatus status,
                             @Nullable String errorMessage,
                             @Nullable Token statusToken) {
            return buildGetAdResponse(status, errorMessage, statusToken);
        }

        @NonNull
        public GetAdResponse buildGetAdResponse(@NonNull ResponseStatus status,
                                                @Nullable String errorMessage,
                                                @Nullable Token statusToken) {

            if (adCommand == null) {
                adCommand = new MediationResponse.CommandHolder.CommandParser();
            }

            // The token must be set before building, or the command gets null. The cast expects
            // "ad" to describe a SHOW_AD command; a parser with no valid command resolves to null,
            // which casts to null.
            ShowAdCommand command = (ShowAdCommand) adCommand.toCommandHolder()
                    .resolve(token);

            return new GetAdResponse(status, errorMessage, statusToken, command);
        }
    }

}
