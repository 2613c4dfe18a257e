package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compat util for checking available disk space
 */
public final class AvailableSpaceCompat {

    /**
     * Picked once at class load. StatFs.getAvailableBytes exists only from API 18.
     */
    @NonNull
    public static final AvailableSpaceReader impl = Build.VERSION.SDK_INT >= 18 ?
            new Api18AvailableSpaceReader() : new LegacyAvailableSpaceReader();

    /**
     * Available space reader.
     */
    private interface AvailableSpaceReader {

        /**
         * How many bytes can be written to the storage represented by the given path.
         *
         * @param context the Context to use
         * @param path    the path to check
         * @return the number of bytes available. This is a simple estimate that assumes the entire
         * amount can be used.
         */
        long readAvailableBytes(@NonNull Context context, @NonNull String path);
    }

    /**
     * Default available space reader implementation when using API < 18
     */
    private static final class LegacyAvailableSpaceReader implements AvailableSpaceReader {

        @Override
        public long readAvailableBytes(@NonNull Context context, @NonNull String path) {
            final StatFs stat = new StatFs(path);
            // Both factors are cast to long first because their int product can overflow. For
            // example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, above the int
            // maximum.
            return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
    }

    /**
     * Available space reader when using API >= 18
     */
    @RequiresApi(api = 18)
    private static final class Api18AvailableSpaceReader implements AvailableSpaceReader {

        @Override
        public long readAvailableBytes(@NonNull Context context, @NonNull String path) {
            final StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        }
    }


    /**
     * Reads available space of the storage represented by the given path
     *
     * @param context the Context to use
     * @param path    the path to check
     * @return the number of bytes available. This is a simple estimate that assumes the entire
     * amount can be used
     */
    public static long getBytes(@NonNull Context context, @NonNull String path) {
        // The result is an estimate of free bytes and may not all be usable.
        return impl.readAvailableBytes(context, path);
    }
}
