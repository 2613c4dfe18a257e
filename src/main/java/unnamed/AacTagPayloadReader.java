/*
 * Turns the audio tags of an FLV stream into one AAC track's format and samples. On the first tag,
 * the one-byte audio header must give codec 10 and a sample-rate index from 0 to 3; on later tags
 * that byte is only stepped over. The first body byte then gives the packet type. The first config
 * packet builds an "audio/mp4a-latm" format from its AudioSpecificConfig bytes, and each data
 * packet is written whole as one sample at the caller's time. The two boolean flags carry this
 * once-only state from call to call.
 */
package unnamed;

import android.util.Pair;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.extractor.flv.TagPayloadReader;

import java.util.Collections;

public final class AacTagPayloadReader extends TagPayloadReader {

    public static final int AUDIO_FORMAT_AAC = 10;
    /**
     * Holds four entries, one for each value of the two-bit index taken from the tag header.
     */
    public static final int[] AAC_SAMPLE_RATES = new int[]{5500, 11000, 22000, 44000};

    public static final int PACKET_TYPE_HEADER = 0;
    public static final int PACKET_TYPE_DATA = 1;

    /**
     * Set once a format has gone out, so any later config packet is ignored.
     */
    public boolean hasOutputFormat;
    /**
     * Set after the first header passes its checks, so later calls skip the check.
     */
    public boolean hasParsedHeader;

    public AacTagPayloadReader(RD trackOutput) {
        super(trackOutput);
    }

    // Checks the audio tag header once; later tags only skip it.
    @Override
    public boolean a(jH data) throws UnsupportedFormatException {
        if (!hasParsedHeader) {
            int header = data.f();
            // The top four bits hold the codec and bits 2–3 hold the rate index. For example,
            // header 0xAF gives (0xAF >> 4) & 0x0F = 10, which is AAC, and (0xAF >> 2) & 0x03 = 3.
            int audioFormat = (header >> 4) & 0x0F;
            int sampleRateIndex = (header >> 2) & 0x03;
            if (sampleRateIndex < 0 || sampleRateIndex >= AAC_SAMPLE_RATES.length) {
                throw new UnsupportedFormatException("Invalid sample rate index: " + sampleRateIndex);
            }
            if (audioFormat != AUDIO_FORMAT_AAC) {
                throw new UnsupportedFormatException("Audio format not supported: " + audioFormat);
            }
            hasParsedHeader = true;
        } else {
            // The header byte must be consumed even when it isn't checked, so that the body parse
            // starts at the packet-type byte.
            data.d(1);
        }
        return true;
    }

    // Outputs the format from the first config packet and passes data packets on as samples.
    @Override
    public void b(jH data, long timeUs) {
        int packetType = data.f();
        if (packetType == PACKET_TYPE_HEADER && !hasOutputFormat) {
            // Copies the rest of the packet into an array of data.b() bytes and keeps it as the
            // track's AudioSpecificConfig.
            byte[] audioSpecificConfig = new byte[data.b()];
            data.a(audioSpecificConfig, 0, audioSpecificConfig.length);
            // The pair's second value and then its first are passed into the format in that order,
            // and the raw config bytes go along as its single item of init data.
            Pair<Integer, Integer> audioParams = AudioConfigParser.parseAudioSpecificConfig(audioSpecificConfig);
            MediaFormat mediaFormat = MediaFormat.a(null, "audio/mp4a-latm", -1, -1,
                    a(), audioParams.second, audioParams.first, Collections.singletonList(audioSpecificConfig), null);
            a.a(mediaFormat);
            hasOutputFormat = true;
        } else if (packetType == PACKET_TYPE_DATA) {
            // The sample's size is the same count that is written just before it, so the metadata
            // matches the bytes written.
            int bytesToWrite = data.b();
            a.a(data, bytesToWrite);
            a.a(timeUs, 1, bytesToWrite, 0, null);
        }
    }

    /**
     * Empty: neither the header flag nor the format flag is reset here.
     */
    @Override
    public void b() {
    }
}
