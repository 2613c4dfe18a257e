/*
 * Converts a ByteString into an escaped string that can sit between quotes. Backslash and both
 * quote characters get a leading backslash, seven control codes get letter escapes, and printable
 * ASCII passes through. Every other value becomes a three-digit octal escape. Values are read one
 * per index through StringCodePoints.
 */
package unnamed;

/**
 * Escapes bytes for use inside a quoted string.
 */
public final class JavaStringEscaper {

    /**
     * Escapes bytes for use inside a quoted string; other non-printable bytes become octal escapes.
     *
     * @param bytes Bytes to be escaped.
     * @return String representing these bytes.
     */
    public static String escape(ByteString bytes) {
        CodePointSource cps = new StringCodePoints(bytes);
        // The capacity covers only the unescaped size; escapes grow the builder past it.
        StringBuilder stringBuilder = new StringBuilder(cps.size());
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.codePointAt(i);
            switch (cp) {
                case '\\':
                    stringBuilder.append("\\\\");
                    break;
                case '"':
                    stringBuilder.append("\\\"");
                    break;
                case '\'':
                    stringBuilder.append("\\'");
                    break;
                case 0x7:
                    stringBuilder.append("\\a");
                    break;
                case 0x8:
                    stringBuilder.append("\\b");
                    break;
                case 0xC:
                    stringBuilder.append("\\f");
                    break;
                case '\n':
                    stringBuilder.append("\\n");
                    break;
                case '\r':
                    stringBuilder.append("\\r");
                    break;
                case '\t':
                    stringBuilder.append("\\t");
                    break;
                case 0xB:
                    stringBuilder.append("\\v");
                    break;
                default:
                    // 0x20 to 0x7e is the printable ASCII range, from space to tilde.
                    if (0x20 <= cp && cp <= 0x7e) {
                        stringBuilder.append((char) cp);
                    } else {
                        stringBuilder.append('\\');
                        // The digits come from bits 7-6, 5-3 and 2-0, so 0x1B gives 0, 3, 3,
                        // written as "\033". The top digit keeps only two bits, so only the low
                        // eight bits of cp are written.
                        stringBuilder.append((char) ('0' + ((cp >>> 6) & 0x3)));
                        stringBuilder.append((char) ('0' + ((cp >>> 3) & 07)));
                        stringBuilder.append((char) ('0' + (cp & 07)));
                    }
            }
        }
        return stringBuilder.toString();
    }

}
