package com.belbelix.sdk.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.regex.Pattern;

/**
 * Represents a locale with optional country and language codes.
 * Only two-letter codes are kept.
 */
public class DeviceLocale {

    /**
     * All-letter, two-character codes pattern.
     */
    @NonNull
    public static final Pattern countryCodePattern = Pattern.compile("[A-Za-z]{2}");

    /**
     * The Country ISO Code.
     */
    @Nullable
    public final String country;

    /**
     * ISO 639-1 language code e.g. en, fr, it.
     */
    @Nullable
    public final String language;


    /**
     * Creates a new instance containing country and language codes.
     *
     * @param country  the country code
     * @param language the ISO 639-1 language code
     */
    public DeviceLocale(@Nullable String country, @Nullable String language) {
        // Anything but exactly two ASCII letters becomes null, e.g. "USA" or "u1". Valid codes
        // keep the case they were given in.
        this.country = !isTwoLetterCode(country) ? null : country;
        this.language = !isTwoLetterCode(language) ? null : language;
    }


    /**
     * Checks if the given sequence is not null and matches the pattern.
     *
     * @param candidate the char sequence to perform the matching
     * @return <code>true</code> if, and only if, the entire sequence is a valid code,
     * <code>false</code> otherwise.
     */
    public static boolean isTwoLetterCode(@Nullable CharSequence candidate) {
        // matches() tests the whole sequence, so "usa" fails even though it contains two letters.
        return candidate != null && countryCodePattern.matcher(candidate).matches();
    }

}
