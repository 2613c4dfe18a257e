// Stand-in for FirebaseUI Auth (not served): a sign-in failure with its error code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    public final int errorCode;

    public FirebaseUiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
