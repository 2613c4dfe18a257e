/*
 * Holds the status, message and handshake token shared by the server replies, plus a generic
 * parser that turns a JSON string into a typed reply. The parser's constructor reads these fields
 * and rejects bad input with ResponseParsingException. build() then re-checks the status rules,
 * turns the handshake builder into a Token and passes everything to the subclass's createResponse.
 * Subclass parsers call the super constructor first, so they can read extra keys from the shared
 * json field.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.mediation.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed response from server
 */
public abstract class ParsedResponse {

  @NonNull
  public final ResponseStatus status;

  @Nullable
  public final Token handshake;

  @Nullable
  public final String message;

  public ParsedResponse(@NonNull ResponseStatus responseStatus, @Nullable String responseMessage,
                        @Nullable Token handshakeToken) {

    status = responseStatus;
    message = responseMessage;
    handshake = handshakeToken;
  }

  @NonNull
  public ResponseStatus getStatus() {
    return status;
  }

  @Nullable
  public Token getHandshake() {
    return handshake;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  @SuppressWarnings("WeakerAccess")
  public abstract static class ResponseParser<T> {

    @NonNull
    public final JSONObject json;

    @Nullable
    public ResponseStatus status;

    @Nullable
    public Token.Builder handshake;

    @Nullable
    public String message;

    /**
     * Missing status and message keys fall back to null, and the handshake builder stays null
     * unless "handshake" is a JSON object, so the checks below treat absent values as null.
     */
    public ResponseParser(@NonNull String response) throws ResponseParsingException {
      try {
        json = new JSONObject(response);
        status = ResponseStatus.parse(json.optString("status", null));
        if (json.optJSONObject("handshake") != null) {
          handshake = new Token.Builder(json.optJSONObject("handshake"));
        }
        message = json.optString("message", null);
      } catch (JSONException e) {
        throw new ResponseParsingException("Couldn't parse response: [" + response + "]", e);
      }

      if (status == null) {
        throw new ResponseParsingException("Received response with [unknown] status");
      }
      // OK and EMPTY replies must carry a handshake; other statuses may omit it.
      if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
        throw new ResponseParsingException("Response haven't: [handshake]");
      }
    }

    @NonNull
    public T build() {
      if (status == null) {
        throw new IllegalStateException();
      }
      // An error reply's handshake is dropped even if one was sent, so an ERROR response reaches
      // createResponse with a null token. The fields are public, so the rules are checked again
      // here in case they changed after construction.
      if (status == ResponseStatus.ERROR) {
        handshake = null;
      }
      if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
        throw new IllegalStateException();
      }

      return createResponse(status, message, handshake == null ? null : handshake.build());
    }

    @NonNull
    public abstract T createResponse(@NonNull ResponseStatus status, @Nullable String message,
                                     @Nullable Token handshake);
  }
}
