/*
 * Holds the high thumbnail and returns its URL, which is never null.
 */
package es.talleza.hardtrick.core.music.model;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("high")
    public Thumbnail high;

    /**
     * Fills a missing Thumbnail or url with an empty value first; a URL containing the
     * covers.example get_cover_v2 path gets ?size=high appended, so .../get_cover_v2/42 becomes
     * .../get_cover_v2/42?size=high.
     */
    public String getHighThumbnail() {
        if (high == null) {
            high = new Thumbnail();
        }
        if (high.url == null) {
            high.url = "";
        }
        if (high.url.contains("covers.example/api/get_cover_v2/")) {
            return high.url + "?size=high";
        }
        return high.url;
    }

    public void setHighThumbnail(String thumbnailUrl) {
        high = new Thumbnail();
        this.high.url = "" + thumbnailUrl;
    }

    public String getLowThumbnail() {
        if (high == null) {
            high = new Thumbnail();
        }
        if (high.url == null) {
            high.url = "";
        }
        if (high.url.contains("covers.example/api/get_cover_v2/")) {
            return high.url + "?size=high";
        }
        return high.url;
    }

}
