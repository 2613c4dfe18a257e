package unnamed;

import es.talleza.player.cast.CastTranscodeService;

import java.util.HashMap;

/**
 * Subclassing fixes the type argument HashMap<String, String> for TypeCapture.
 */
public class TranscodeCallback extends TypeCapture<HashMap<String, String>> {
    public final CastTranscodeService service;

    public TranscodeCallback(CastTranscodeService castTranscodeService) {
        this.service = castTranscodeService;
    }
}
