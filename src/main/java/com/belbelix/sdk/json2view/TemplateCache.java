/*
 * Persists one DynamicLayoutTemplate per placement as <cache
 * dir>/templates/<placementId>.template. save serialises the template through asJson, encodes the
 * UTF-8 bytes as Base64 and writes the result. load reverses those steps and rebuilds the template
 * through Builder(JSONObject). IO, Base64 and JSON errors are swallowed: save simply returns, and
 * load returns null. Path lookup creates the templates directory when it is missing.
 */
package com.belbelix.sdk.json2view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.Base64;
import com.belbelix.sdk.utils.Base64Exception;
import com.belbelix.sdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateCache {

    public static void save(@NonNull final Context context,
                            @NonNull final String placementId,
                            @NonNull final DynamicLayoutTemplate template) {
        final File file = getTemplateFile(context, placementId);
        // The file is null only when the templates directory could not be created. Nothing is
        // saved in that case.
        if (file == null) {
            return;
        }
        try {
            byte[] jsonContentBytes = template.asJson().toString().getBytes(Charset.forName("UTF-8"));
            String base64JsonString = Base64.encode(jsonContentBytes);
            // The Base64 text is written as bytes, and load decodes the raw file bytes straight
            // back.
            IOUtils.writeTo(file, new ByteArrayInputStream(base64JsonString.getBytes("UTF8")));
        } catch (IOException ignore) {
            //no-op
        } catch (Base64Exception ignored) {
            //no-op
        } catch (JSONException ignore) {
            //no-op
        }
    }

    @Nullable
    public static DynamicLayoutTemplate load(@NonNull final Context context,
                                             @NonNull final String placementId) {
        final File file = getTemplateFile(context, placementId);
        // A missing or zero-length file returns null without opening a stream.
        if (file == null || !file.exists() || (file.length() == 0)) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] toByteArray = IOUtils.toByteArray(fileInputStream);
            byte[] decodeBytes = Base64.decode(toByteArray);
            String jsonString = new String(decodeBytes, Charset.forName("UTF-8"));
            JSONObject json = new JSONObject(jsonString);
            // build returns null when the stored url is empty, so a readable file can still load
            // as null. Expiry is not checked here; callers use isValid.
            return new DynamicLayoutTemplate.Builder(json)
                    .build();
        } catch (IOException ignore) {//no-op
        } catch (Base64Exception ignore) {//no-op
        } catch (JSONException ignore) {
            //no-op
        } finally {
            // Runs on success and on every caught failure. An error while closing is ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignore) {//no-op
                }
            }
        }
        return null;
    }

    @Nullable
    public static File getTemplateFile(@NonNull final Context context,
                                       @NonNull final String placementId) {
        final File cacheDir = getTemplateDir(context);
        if (cacheDir != null) {
            // placementId is used verbatim in the file name, so "abc" maps to
            // templates/abc.template.
            return new File(cacheDir.getAbsolutePath() + "/" + placementId + ".template");
        } else {
            return null;
        }
    }

    @Nullable
    public static File getTemplateDir(@NonNull final Context context) {
        final File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + "templates");
        if (!cacheDir.exists()) {
            // mkdir creates only the last path level. On failure it logs and returns null, so
            // callers get a null file.
            if (!cacheDir.mkdir()) {
                Logger.error("Failed to create template cache dir");
                return null;
            }
        }
        return cacheDir;
    }
}
