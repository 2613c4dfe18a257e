/*
 * Holds what was sent in one cast: the request fields, fixed at construction, and three mutable
 * fields that CastManager fills in after the launch. seekable turns true on a successful launch.
 * volume and volumeEnabled are filled in when the device reports its level, and setVolume updates
 * volume. The getters expose these values to the controls.
 */
package unnamed;

import java.util.HashMap;

/**
 * The media that CastManager has sent to the connected device.
 */
public class CastMedia {
    public final HashMap<String, String> headers;
    public final String url;
    public final String mimeType;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final String coverUrl;
    /**
     * False until the device has launched the media.
     */
    public boolean seekable;
    /** Known once the device has told its volume. */
    public boolean volumeEnabled;
    /** From 0 to 100. */
    public int volume;

    public CastMedia(HashMap<String, String> headers, String url, String mimeType, String title, String subtitle, String imageUrl, String coverUrl) {
        this.headers = headers;
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public boolean isVolumeEnabled() {
        return volumeEnabled;
    }

    public int getVolume() {
        return volume;
    }

    /** One media is sent at a time: there is no playlist. */
    public boolean hasPlaylist() {
        // Always false, so the controls never offer previous or next.
        return false;
    }
}
