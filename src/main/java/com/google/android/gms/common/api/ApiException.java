/*
 * Checked exception carrying a Status, whose code and message form the exception message and are
 * read back by a() and b().
 */
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ApiException extends Exception {
    public final Status a;

    public ApiException(@NonNull Status status) {
        // Gives e.g. "7: x" for code 7 and message "x"; a null message becomes empty, giving "7:
        // ".
        super(new StringBuilder(String.valueOf(status.getStatusMessage() != null ? status.getStatusMessage() : "").length() + 13)
                .append(status.getStatusCode())
                .append(": ")
                .append(status.getStatusMessage() != null ? status.getStatusMessage() : "")
                .toString());

        this.a = status;
    }

    @Deprecated
    @Nullable
    public String b() {
        return this.a.getStatusMessage();
    }

    public int a() {
        return this.a.getStatusCode();
    }
}
