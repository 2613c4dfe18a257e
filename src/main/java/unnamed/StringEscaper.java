package unnamed;

public final class StringEscaper {
    /**
     * Helper to insert '\' characters when the text can't be displayed as it is.
     *
     * @param tail bytes to escape.
     * @return escaped string.
     */
    public static String escape(LazyByteString tail) {
        ByteSequence byteSequence = new IndexedBytes(tail);
        StringBuilder builder = new StringBuilder(byteSequence.size());

        for (int i = 0; i < byteSequence.size(); ++i) {
            int b = byteSequence.byteAt(i);
            switch (b) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\u0007':
                    builder.append("\\a");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\u000b':
                    builder.append("\\v");
                    break;
                default:
                    // Non-printable bytes become three-digit octal escapes
                    if (b < 32 || b > 126) {
                        builder.append('\\');
                        builder.append((char) ('0' + ((b >>> 6) & 3)));
                        builder.append((char) ('0' + ((b >>> 3) & 7)));
                        b = '0' + (b & 7);
                    }
                    builder.append((char) b);
            }
        }

        return builder.toString();
    }

}
