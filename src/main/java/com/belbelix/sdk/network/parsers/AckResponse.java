/*
 * Gives the Ack server's reply its own type on top of the shared status, message and handshake
 * fields. AckResponseParser validates the JSON through the base constructor, and build() then
 * calls createResponse to reach the private constructor.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Parsed response from Ack server
 */
public class AckResponse extends ParsedResponse {

  private AckResponse(@NonNull ResponseStatus responseStatus, @Nullable String responseMessage,
                      @Nullable Token handshakeToken) {
    super(responseStatus, responseMessage, handshakeToken);
  }

  public static class AckResponseParser extends ResponseParser<AckResponse> {

    public AckResponseParser(@NonNull String response) throws ResponseParsingException {
      super(response);
    }

    @Override
    @NonNull
    public AckResponse createResponse(@NonNull ResponseStatus status, @Nullable String message,
                                      @Nullable Token handshake) {
      // By this point build() has cleared the handshake for an ERROR reply and has required one
      // for OK and EMPTY.
      return new AckResponse(status, message, handshake);
    }
  }
}
