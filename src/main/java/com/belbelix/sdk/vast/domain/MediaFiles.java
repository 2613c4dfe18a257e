/*
 * Turns the entries of a media-file list into `MediaFile` lists, either by reading the children of
 * a `MediaFiles` XML element or by rebuilding existing files with a new linear or selector. The
 * parser constructor collects one `MediaFile.Builder` per `MediaFile` child. `build` then stamps
 * the shared selector onto each builder and keeps only those that build. `Picker` is the hook a
 * caller supplies to choose a single file from such a list.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class MediaFiles {

    public interface Picker {

        @Nullable
        MediaFile pickMediaFile(@NonNull final List<MediaFile> mediaFiles);
    }

    /**
     * Rebuilds each {@link MediaFile} with the given linear; files that fail to build are dropped.
     */
    @NonNull
    public static List<MediaFile> filterMediaFiles(@NonNull final List<MediaFile> mediaFiles,
                                                   @NonNull final VastLinear vastLinear) {
        // The result can be shorter than the input, because files whose rebuild returns null are
        // skipped. The input list itself is not modified.
        final List<MediaFile> newList = new ArrayList<>(mediaFiles.size());
        for (final MediaFile mediaFile : mediaFiles) {
            final MediaFile newMediaFile = mediaFile.toBuilder().setLinear(vastLinear).build();
            if (newMediaFile != null) {
                newList.add(newMediaFile);
            }
        }
        return newList;
    }

    static class MediaFilesBuilder {

        @Nullable
        public List<MediaFile.Builder> mediaFiles;

        @Nullable
        public Duration selector;

        public MediaFilesBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            // This throws `XmlPullParserException` unless the parser sits on a `MediaFiles` start
            // tag. The loop then stops at the matching end tag, because every nested child is
            // consumed whole, either by `MediaFile.Builder` or by `XmlUtils.skip`.
            parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // Tag names compare case-insensitively. The list is created lazily, so it stays
                // null when no `MediaFile` child appears.
                if ("MediaFile".equalsIgnoreCase(name)) {
                    if (mediaFiles == null) {
                        mediaFiles = new ArrayList<>();
                    }
                    mediaFiles.add(new MediaFile.Builder(parser));
                    continue;
                }
                XmlUtils.skip(parser);
            }
        }

        public MediaFilesBuilder(@NonNull final List<MediaFile> mediaFiles) {
            // Each file is turned back into a builder in the same order. The selector is still
            // unset, so `setSelector` must be called before `build` returns anything.
            this.mediaFiles = new ArrayList<>(mediaFiles.size());
            for (final MediaFile mediaFile : mediaFiles) {
                this.mediaFiles.add(mediaFile.toBuilder());
            }
        }

        @NonNull
        public MediaFilesBuilder setSelector(@Nullable final Duration selector) {
            this.selector = selector;
            return this;
        }

        /**
         * @return not empty list of {@link MediaFile} or null
         */
        @Nullable
        public List<MediaFile> build() {
            // A selector is required: without `setSelector`, nothing is built even when files were
            // parsed.
            if (mediaFiles == null
                    || mediaFiles.isEmpty()
                    || selector == null) {
                return null;
            }
            final List<MediaFile> newList = new ArrayList<>(mediaFiles.size());
            for (final MediaFile.Builder mediaFile : mediaFiles) {
                // `setSelector` is applied to the stored builders themselves, so they keep this
                // selector for any later `build` call.
                final MediaFile built = mediaFile
                        .setSelector(selector)
                        .build();
                if (built != null) {
                    newList.add(built);
                }
            }
            // This returns null rather than an empty list, so callers only ever see a non-empty
            // list or null.
            if (newList.isEmpty()) {
                return null;
            }
            return newList;
        }
    }

}
