package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an access key together with its time to live
 */
public final class Token {

    /**
     * Time to live in minutes
     */
    public final int ttlMinutes;

    /**
     * Time in milliseconds when the key will expire
     */
    public final long expiryMillis;

    /**
     * The access key
     */
    @Nullable
    public String key;


    private Token(@Nullable String key, int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;
        // The TTL is counted from construction. Using 60L keeps the math in long, e.g. 15 minutes
        // gives now + 900000. A TTL of 0 expires at once.
        expiryMillis = System.currentTimeMillis() + this.ttlMinutes * 60L * 1000L;
    }


    /**
     * Use this method to check if the current access key has expired
     *
     * @return true if expired, false if not
     */
    public boolean isExpired() {
        // A null or empty key counts as expired whatever the time, so clear() makes any token
        // expired.
        return TextUtils.isEmpty(key) || expiryMillis < System.currentTimeMillis();
    }


    /**
     * Use this method to check if the current access key is valid
     *
     * @return true if valid, false if not
     */
    public boolean isValid() {
        // Requires both a non-empty key and an expiry still in the future.
        return !TextUtils.isEmpty(key) && expiryMillis > System.currentTimeMillis();
    }


    /**
     * @return the stored access key
     */
    @Nullable
    public String getKey() {
        return key;
    }


    /**
     * Clears out the stored key
     */
    public void clear() {
        key = null;
    }


    /**
     * Helper class that builds a {@link Token}
     */
    public static class Builder {

        /**
         * The access key
         */
        public final @Nullable
        String key;

        /**
         * Time to live expressed in minutes
         */
        public @Nullable
        Integer ttl;


        /**
         * Helper constructor to fully build the {@link Builder} from a {@link JSONObject}
         *
         * @param json the object to parse the {@link Token} from
         * @throws ResponseParsingException gets thrown if the provided json is malformed
         */
        public Builder(@NonNull final JSONObject json) throws ResponseParsingException {
            try  {
                // Both "key" and "ttl" are required. Missing or unconvertible values raise
                // ResponseParsingException, which carries the JSON text.
                key = json.getString("key");
                ttl = json.getInt("ttl");
            } catch (JSONException e) {
                throw new ResponseParsingException("Couldn't parse response: [" + json + "]", e);
            }
        }


        /**
         * @return a freshly built {@link Token} based on the {@link Builder}'s state
         */
        @NonNull
        public Token build() {
            if (ttl == null) {
                // A ttl set to null defaults to 0, which produces a token that is already expired.
                ttl = 0;
            }
            return new Token(key, ttl);
        }
    }
}
