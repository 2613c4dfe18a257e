/*
 * Holds one search result as Gson reads it from JSON, with each field mapped to the key in its
 * SerializedName. Text and numeric forms of duration and bitrate sit side by side, and the getters
 * and setters read and write the public fields without conversion. The constructor fills
 * snippet.thumbnails.high so a new item can be asked for its thumbnail right away.
 */
package es.talleza.hardtrick.core.music.model;

import com.google.gson.annotations.SerializedName;

public class SongSearchResultItem {

    /**
     * Defaults to false, so an item whose JSON lacks the video key, or one built in code, reports
     * no video rather than null.
     */
    @SerializedName("video")
    public Boolean haveVideo = false;

    @SerializedName("tmpUrl")
    public String tmpUrl;

    @SerializedName("realProviderName")
    public String realProviderName;

    @SerializedName("providerName")
    public String providerName;

    @SerializedName("id")
    public Id id;

    /**
     * Prebuilt here; Gson replaces it when the JSON has a snippet key, and the replacement carries
     * only the thumbnails that the JSON gives.
     */
    @SerializedName("snippet")
    public Snippet snippet = new Snippet();

    @SerializedName("duration")
    public String duration;

    /**
     * Left at 0 when the key is absent, since a primitive long cannot be null; the same holds for
     * bitrate_long, weight and similarity.
     */
    @SerializedName("duration_long")
    public long duration_long;

    @SerializedName("artist")
    public String artist;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    @SerializedName("album_name")
    public String album_name;

    @SerializedName("bitrate")
    public String bitrate;

    @SerializedName("filePath")
    public String filePath;

    @SerializedName("bitrate_long")
    public long bitrate_long;

    /**
     * The JSON key is fileWeight, not weight; the annotation, not the field name, decides what
     * Gson reads.
     */
    @SerializedName("fileWeight")
    public long weight;

    /**
     * Builds the thumbnail chain beneath the default snippet, so a chain like
     * getSnippet().thumbnails.high does not hit null on a new item.
     */
    public SongSearchResultItem() {
        snippet.thumbnails = new Thumbnails();
        snippet.thumbnails.high = new Thumbnail();
    }

    public Boolean getHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(Boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public String getTmpUrl() {
        return tmpUrl;
    }

    public void setTmpUrl(String tmpUrl) {
        this.tmpUrl = tmpUrl;
    }

    public String getRealProviderName() {
        return realProviderName;
    }

    public void setRealProviderName(String realProviderName) {
        this.realProviderName = realProviderName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDuration_long() {
        return duration_long;
    }

    public void setDuration_long(long duration_long) {
        this.duration_long = duration_long;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getBitrate_long() {
        return bitrate_long;
    }

    public void setBitrate_long(long bitrate_long) {
        this.bitrate_long = bitrate_long;
    }

    /**
     * Parsed like the other fields even though it is declared after the accessors; field order
     * does not matter to Gson.
     */
    @SerializedName("similarity")
    public double similarity;

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }
}
