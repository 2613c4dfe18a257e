/*
 * Contract for authorizing an app between a source and a target, with the outcome reported as an
 * AuthResult that pairs an AuthResultCode with an integer detail; isReady tells whether the
 * provider can take requests.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;

public interface AuthProvider {
    AuthResult authApp(String source, String target, int mode) throws WPTException;

    boolean isReady();

    public static enum AuthResultCode {
        SUCCESS,
        USER_REJECTED,
        REQUEST_TIMEOUT,
        NOT_AUTHORIZED,
        NO_AUTHORIZATION_RECORD,
        INVALID_AUTHORIZATION_RECORD,
        INVALID_NONCE,
        UNKNOWN_FAILURE,
        UNKNOWN_DEVICE;

        private AuthResultCode() {
        }
    }

    public static class AuthResult {
        public AuthResultCode code;
        public int detail;

        public AuthResult(AuthResultCode authCode, int reason) {
            this.code = authCode;
            this.detail = reason;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof AuthResult) {
                AuthResult rhs = (AuthResult)obj;
                return rhs.code == this.code && rhs.detail == this.detail;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal results hash alike; with a null code
            // and detail 5 the hash is 1*31+5 = 36. The fields are public and mutable, so changing
            // one after the result is used as a hash key makes that entry unreachable.
            return (this.code == null?1:this.code.hashCode()) * 31 + this.detail;
        }
    }
}
