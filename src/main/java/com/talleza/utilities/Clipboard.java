/*
 * Puts plain text on the system clipboard, labelled with the app's package name; needs
 * TallezaUtilities.context to be set.
 */
package com.talleza.utilities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) TallezaUtilities.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(Application.getPackageName(), text));
    }
}
