/*
 * Wraps the Impression server's JSON reply in its own type. The nested parser takes all reading
 * and validation from ResponseParser. Its only job is createResponse, which build() calls with the
 * checked status, the message and the built handshake to reach the private constructor, so
 * instances come only through the parser.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Parsed response from Impression server
 */
public class ImpressionResponse extends ParsedResponse {

  private ImpressionResponse(@NonNull ResponseStatus responseStatus,
                             @Nullable String responseMessage, @Nullable Token handshakeToken) {
    super(responseStatus, responseMessage, handshakeToken);
  }

  public static class ImpressionResponseParser extends ResponseParser<ImpressionResponse> {

    /**
     * Throws ResponseParsingException for malformed JSON, for an unrecognised status, or for an OK
     * or EMPTY reply that has no handshake object.
     */
    public ImpressionResponseParser(@NonNull String response) throws ResponseParsingException {
      super(response);
    }

    @Override
    @NonNull
    public ImpressionResponse createResponse(@NonNull ResponseStatus status,
                                             @Nullable String message, @Nullable Token handshake) {
      return new ImpressionResponse(status, message, handshake);
    }
  }
}
