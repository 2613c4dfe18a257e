/*
 * Chooses one media file for playback. It orders the candidates by how close their pixel area is
 * to the screen's pixel area, then takes the first whose MIME type matches a supported video
 * format. It returns null when none match.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the supported video media file whose area is closest to the device screen area.
 */
@Keep
public class MediaPicker implements MediaFiles.Picker {

    /**
     * The pattern is used with `String.matches`, so the whole MIME type must match. The `video/`
     * prefix is case-sensitive, while `(?i)` makes the format name case-insensitive: `video/MP4`
     * and `video/x-matroska` match, `Video/mp4` does not.
     */
    @NonNull
    public static final String SUPPORTED_VIDEO_TYPE_REGEX = "video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)";

    public final int deviceArea;

    public MediaPicker(@NonNull final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is the screen size in pixels, captured once at construction. For example, 1080 x
        // 1920 gives 2,073,600.
        deviceArea = metrics.widthPixels * metrics.heightPixels;
    }

    @Nullable
    @Override
    public MediaFile pickMediaFile(@NonNull final List<MediaFile> mediaFiles) {
        // The caller's list is sorted in place, so the caller sees the new order.
        // `Collections.sort` is stable, so files that are equally close keep their original
        // relative order.
        Collections.sort(mediaFiles, new DeviceAreaComparator());
        for (final MediaFile mediaFile : mediaFiles) {
            // The type check runs after sorting, so a closer file with an unsupported type is
            // passed over in favour of the next closest supported one.
            if (mediaFile.mimeType.matches(SUPPORTED_VIDEO_TYPE_REGEX)) {
                return mediaFile;
            }
        }
        return null;
    }

    /**
     * Orders by absolute distance from `deviceArea`. With a 2,073,600 screen, a 1920 x 1080 file
     * (distance 0) sorts before a 1280 x 720 file (921,600, distance 1,152,000).
     */
    private class DeviceAreaComparator implements Comparator {

        public int compareArea(@NonNull final MediaFile mediaFile1, @NonNull final MediaFile mediaFile2) {
            final int mediaFile1Area = mediaFile1.width * mediaFile1.height;
            final int mediaFile2Area = mediaFile2.width * mediaFile2.height;

            final int diff1 = Math.abs(mediaFile1Area - deviceArea);
            final int diff2 = Math.abs(mediaFile2Area - deviceArea);

            if (diff1 < diff2) {
                return -1;
            }
            if (diff1 > diff2) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(@NonNull final Object first, @NonNull final Object second) {
            return compareArea((MediaFile) first, (MediaFile) second);
        }
    }
}
