package unnamed;

import com.google.gson.reflect.TypeToken;

import es.talleza.player.cast.CastTranscodeService;

import java.util.HashMap;

/**
 * Subclassing fixes the type argument HashMap<String, String> for TypeToken.
 */
public class HeadersTypeToken extends TypeToken<HashMap<String, String>> {
    public final CastTranscodeService service;

    public HeadersTypeToken(CastTranscodeService castTranscodeService) {
        this.service = castTranscodeService;
    }
}
