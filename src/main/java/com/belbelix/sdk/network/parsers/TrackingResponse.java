/*
 * Wraps the Tracking server's reply in its own type. TrackingResponseParser relies on the base
 * parser for JSON reading and status checks. build() then calls createResponse, the only route to
 * the private constructor, with the checked status, the message and the built handshake token.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Parsed response from Tracking server
 */
public class TrackingResponse extends ParsedResponse {

  private TrackingResponse(@NonNull ResponseStatus responseStatus, @Nullable String responseMessage,
                           @Nullable Token handshakeToken) {
    super(responseStatus, responseMessage, handshakeToken);
  }

  public static class TrackingResponseParser extends ResponseParser<TrackingResponse> {

    public TrackingResponseParser(@NonNull String response) throws ResponseParsingException {
      super(response);
    }

    @Override
    @NonNull
    public TrackingResponse createResponse(@NonNull ResponseStatus status,
                                           @Nullable String message, @Nullable Token handshake) {
      return new TrackingResponse(status, message, handshake);
    }
  }
}
