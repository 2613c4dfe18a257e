/*
 * Holds the string keys that name media-track fields, such as type, source, kind, language and
 * label.
 */
package unnamed;

public class MediaTrackKeys {
    public static final String TYPE = "type";
    public static final String DESCRIPTION = "description";
    public static final String TRACKS = "tracks";
    public static final String SRC = "src";
    public static final String KIND = "kind";
    public static final String SRCLANG = "srclang";
    public static final String LABEL = "label";
    public static final String NOREPLAY = "noreplay";
}
