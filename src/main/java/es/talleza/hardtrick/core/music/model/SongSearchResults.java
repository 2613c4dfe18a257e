/*
 * Wraps the list of results under the JSON key items and builds single items from plain values.
 */
package es.talleza.hardtrick.core.music.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SongSearchResults {

    /**
     * Replaces the constructor's snippet with a fresh one, so the result has only title and
     * thumbnails set; a null thumbnailUrl becomes the string "null" through setHighThumbnail.
     */
    public static SongSearchResultItem getFromData(String title, String artist, String thumbnailUrl, String downloadUrl) {
        SongSearchResultItem songSearchResultItem = new SongSearchResultItem();
        songSearchResultItem.snippet = new Snippet();
        songSearchResultItem.artist = artist;
        songSearchResultItem.snippet.title = title;
        songSearchResultItem.downloadUrl = downloadUrl;
        songSearchResultItem.snippet.thumbnails = new Thumbnails();
        songSearchResultItem.snippet.thumbnails.setHighThumbnail(thumbnailUrl);
        return songSearchResultItem;
    }

    @SerializedName("items")
    public List<SongSearchResultItem> songSearchResultItems = new ArrayList<>();

    public List<SongSearchResultItem> getSongSearchResultItems() {
        return songSearchResultItems;
    }
}
