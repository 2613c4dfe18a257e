/*
 * Reads a whole file from the app's assets as UTF-8 text and returns it as one string, rebuilding
 * line breaks as it goes; an asset that can't be opened or read surfaces as IOException.
 */
package com.belbelix.sdk.mraid;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetReader
{

    /**
     * @param context   to get assets
     * @param assetName name of asset
     * @return asset raw content
     * @throws IOException
     */
    @NonNull
    public static String readAsset(@NonNull Context context, @NonNull String assetName) throws IOException
    {

        final InputStream inputStream = context.getAssets().open(assetName);
        final StringBuilder builder = new StringBuilder("");
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // readLine drops each line terminator, so every line, the last included, gets one '\n'
            // back: "a\r\nb" becomes "a\nb\n", and an empty asset gives "".
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (reader != null) {
                reader.close();
            }
        }

        return builder.toString();
    }
}
