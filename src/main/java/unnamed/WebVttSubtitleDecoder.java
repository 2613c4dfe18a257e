/*
 * Decodes a WebVTT byte range into a Subtitle. decode points the reused buffer at the data,
 * validates the first header line and skips lines up to the first empty one. It then asks
 * WebVttCueParser for cues until it reports none, building each cue with the reused Cue.Builder.
 * Since the fields are shared, calls on one instance share state.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.exoplayer.ParserException;

import java.util.ArrayList;

/**
 * A {@link SubtitleDecoder} for WebVTT.
 */
public final class WebVttSubtitleDecoder implements SubtitleDecoder {

    public final WebVttCueParser cueParser;
    public final ParsableByteArray buffer;
    public final Cue.Builder cueBuilder;

    public WebVttSubtitleDecoder() {
        cueParser = new WebVttCueParser();
        buffer = new ParsableByteArray();
        cueBuilder = new Cue.Builder();
    }

    // SubtitleDecoder implementation.

    @Override
    public final boolean supportsMimeType(String mimeType) {
        return "text/vtt".equals(mimeType);
    }

    @Override
    public final Subtitle decode(byte[] data, int start, int length) throws ParserException {
        // The limit is start + length, so reading stops at the end of the range, not at the end of
        // the array.
        buffer.reset(data, length + start);
        buffer.setPosition(start);
        cueBuilder.reset();
        // Validate the first line of the header, and skip the remainder.
        WebVttParserUtil.validateHeaderLine(buffer);
        // The loop body is empty: lines are consumed until an empty line ends the header.
        while (!TextUtils.isEmpty(buffer.readLine())) {
        }
        ArrayList<Cue> cues = new ArrayList<>();
        while (cueParser.parseCue(buffer, cueBuilder)) {
            cues.add(cueBuilder.build());
            cueBuilder.reset();
        }
        return new Subtitle(cues);
    }

}
