/*
 * Small stateless text helpers. md5 feeds DiskCache file names, so its output must stay stable for
 * existing cache entries to be found.
 */
package com.talleza.utilities;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers: empty checks, md5 hex digests, joining and HTML text.
 */
public class Strings {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes, always 32 characters.
     */
    public static String md5(String text) {
        try {
            // Every Java platform must provide MD5, so the catch below is there only for the
            // checked exception.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two hex digits, so byte 0x0a becomes "0a", not "a". A
                // negative byte prints as its unsigned value, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String implode(Iterable<String> pieces, String glue) {
        return TextUtils.join(glue, pieces);
    }

    public static String implode(String[] pieces, String glue) {
        return TextUtils.join(glue, pieces);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY on API 24 and up behaves like the older one-argument call used
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
