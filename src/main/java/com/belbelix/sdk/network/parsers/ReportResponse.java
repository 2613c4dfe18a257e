/*
 * Gives the generic response parser a concrete type for report calls. The base class parses the
 * text passed to the parser's constructor, which throws ResponseParsingException when it can't,
 * and builds the result through createResponse.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Parsed report response
 */
public class ReportResponse extends ParsedResponse {

  /**
   * Private, so instances come only from ReportResponseParser.build(), which applies the status and
   * handshake checks.
   */
  private ReportResponse(@NonNull ResponseStatus responseStatus, @Nullable String responseMessage,
                        @Nullable Token handshakeToken) {
    super(responseStatus, responseMessage, handshakeToken);
  }

  /**
   * Adds no fields; a report response carries only status, message and handshake.
   */
  public static class ReportResponseParser extends ResponseParser<ReportResponse> {

    public ReportResponseParser(@NonNull String response) throws ResponseParsingException {
      super(response);
    }

    @Override
    @NonNull
    public ReportResponse createResponse(@NonNull ResponseStatus status, @Nullable String message,
                                        @Nullable Token handshake) {
      // The only place a ReportResponse is made; the nested parser can call the outer class's
      // private constructor.
      return new ReportResponse(status, message, handshake);
    }
  }
}
