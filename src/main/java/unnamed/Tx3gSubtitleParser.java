/*
 * Parser for the tx3g subtitle MIME type: each sample holds one text read after a length prefix
 * and becomes a single-cue subtitle.
 */
package unnamed;

public final class Tx3gSubtitleParser
implements SubtitleFormatParser {
    public final PacketReader parser = new PacketReader();

    @Override
    public boolean supportsMimeType(String mimeType) {
        return "application/x-quicktime-tx3g".equals(mimeType);
    }

    @Override
    public ParsedSubtitle parse(byte[] data, int offset, int length) {
        this.parser.reset(data, length);
        int n = this.parser.readLength();
        // A zero length means the sample has no text, so the shared EMPTY subtitle is returned
        // instead of a cue with an empty string.
        if (n == 0) {
            return SingleCueSubtitle.EMPTY;
        }
        return new SingleCueSubtitle(new TextCue(this.parser.readString(n)));
    }
}
