/*
 * Decodes image bytes from a stream into a Bitmap whose size is bounded by the display and by a
 * memory budget. decodeBitmap reads the whole stream into a byte array and makes a bounds-only
 * pass to learn the image size. It then shrinks the target to the shorter display side and to
 * about 2 MB at 4 bytes per pixel. Finally it decodes again with an integer sample size derived
 * from that target. decodeSafely runs decodeBitmap under one shared lock and returns null on an
 * IOException or OutOfMemoryError.
 */
package com.belbelix.sdk.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {

    /**
     * Public and static, so any code that synchronizes on it also waits behind decodeSafely.
     */
    public static final Object decodeLock = new Object();

    @Nullable
    public static Bitmap decodeSafely(@NonNull InputStream inputStream) {
        // Only one decodeSafely call decodes at a time. Direct calls to decodeBitmap do not take
        // this lock.
        synchronized (decodeLock) {
            try {
                return decodeBitmap(inputStream);
            } catch (IOException e) {
                // no-op
            } catch (OutOfMemoryError e) {
                // no-op
            }
            // Reached only after a caught IOException or OutOfMemoryError.
            return null;
        }
    }

    @Nullable
    public static Bitmap decodeBitmap(@NonNull InputStream inputStream) throws IOException {
        final byte[] content = IOUtils.toByteArray(inputStream);
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final int limit = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // find out the dimensions of the bitmap
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeByteArray(content, 0, content.length, options);

        // respect aspect ratio and handle display size boundaries
        final float ratio = options.outHeight / (float) options.outWidth;
        final int bitmapInitialWidth = options.outWidth;
        if (options.outWidth > limit) {
            options.outWidth = limit;
            options.outHeight = (int) (options.outWidth * ratio);
        }

        // 4 bytes per pixel are assumed
        // 2MB is the max that we want for every bitmap that we decode
        final long MAXIMUM_ALLOWED_DIMENSION = 2 * 1024 * 1024;
        // Continuing the example, 4*1080*540 = 2,332,800 exceeds 2,097,152. One step gives
        // 972x486, which needs 1,889,568 bytes, so the loop stops.
        while (estimateMemory(options) > MAXIMUM_ALLOWED_DIMENSION) {
            options.outWidth *= 0.9f;
            options.outHeight *= 0.9f;
        }

        options.inJustDecodeBounds = false;
        // The target size only feeds this factor, and the actual decoded size comes from
        // inSampleSize. In the example, 2000/972 = 2, so the image is decoded at about 1000x500.
        options.inSampleSize = sampleSize(bitmapInitialWidth, options.outWidth);

        return BitmapFactory.decodeByteArray(content, 0, content.length, options);
    }

    public static long estimateMemory(@NonNull BitmapFactory.Options options) {
        // The 4L literal makes the product long, so large dimensions do not overflow int.
        return 4L * options.outWidth * options.outHeight;
    }

    public static int sampleSize(int bitmapWidth, int decodedBitmapWidth) {
        // Returns 1 when the target is zero or not smaller than the source. For example,
        // sampleSize(2000, 972) is 2 and sampleSize(800, 1080) is 1. Integer division rounds the
        // factor down.
        if (decodedBitmapWidth != 0 && bitmapWidth > decodedBitmapWidth) {
            return bitmapWidth / decodedBitmapWidth;
        }
        return 1;
    }

}
