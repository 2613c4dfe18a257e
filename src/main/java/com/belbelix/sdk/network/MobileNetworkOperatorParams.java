package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MobileNetworkOperatorParams {
    @NonNull
    public final String mcc;
    @NonNull
    public final String mnc;

    /**
     * Returns true for an empty sequence. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isDigitsOnly(@NonNull CharSequence str) {
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param mcc Mobile Country Code must be digits only and have 3 chars length.
     * @param mnc Mobile Network Code must be digits only and have from 2 to 3chars length.
     * @throws IllegalArgumentException when code’s validation didn’t pass.
     */
    public MobileNetworkOperatorParams(@Nullable String mcc, @Nullable String mnc) throws IllegalArgumentException {
        // Exactly 3 digits are required: "310" passes, while "31" and "31a" throw.
        if (mcc == null || !isDigitsOnly(mcc) || mcc.length() != 3) {
            throw new IllegalArgumentException(
                    "MCC must be digits only and have 3 chars length.");
        }
        // 2 or 3 digits are required: "26" and "260" pass, while "2" and "2600" throw.
        if (mnc == null || !isDigitsOnly(mnc) || mnc.length() > 3 || mnc.length() < 2) {
            throw new IllegalArgumentException(
                    "MNC must be digits only and have from 2 to 3 chars length.");
        }
        this.mcc = mcc;
        this.mnc = mnc;
    }
}
