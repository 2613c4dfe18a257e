package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Parsed event response
 */
public class EventResponse extends ParsedResponse {

  /**
   * Private, so instances come only from EventResponseParser.build(), which applies the status and
   * handshake checks.
   */
  private EventResponse(@NonNull ResponseStatus responseStatus, @Nullable String responseMessage,
                        @Nullable Token handshakeToken) {
    super(responseStatus, responseMessage, handshakeToken);
  }

  /**
   * Adds no fields; an event response carries only status, message and handshake.
   */
  public static class EventResponseParser extends ResponseParser<EventResponse> {

    public EventResponseParser(@NonNull String response) throws ResponseParsingException {
      super(response);
    }

    @Override
    @NonNull
    public EventResponse createResponse(@NonNull ResponseStatus status, @Nullable String message,
                                        @Nullable Token handshake) {
      return new EventResponse(status, message, handshake);
    }
  }
}
