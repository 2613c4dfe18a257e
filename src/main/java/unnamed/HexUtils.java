/*
 * Converts between byte arrays and uppercase hexadecimal strings, using two characters per byte.
 */
package unnamed;

public final class HexUtils {

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Bytes 0 to 15 print as a single hex digit, so a leading zero is added; 0x0A becomes
            // "0A".
            if ((b & 0xf0) == 0) {
                result.append("0");
            }
            // Masking with 0xff turns a negative byte such as -1 into 255, which prints as "ff".
            result.append(Integer.toHexString(b & 0xff));
        }
        return result.toString().toUpperCase();
    }

    public static byte[] fromHex(String data) {
        int length = data.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("purported base16 string has odd number of characters");
        }
        byte[] bytes = new byte[(length / 2)];
        for (int i = 0; i < length; i += 2) {
            int digit1 = Character.digit(data.charAt(i), 16);
            int digit2 = Character.digit(data.charAt(i + 1), 16);
            if (digit1 == -1 || digit2 == -1) {
                throw new IllegalArgumentException("purported base16 string has illegal char");
            }
            // Both cases are accepted. For example, "a5" gives 10*16+5 = 165, which is stored as
            // the byte -91.
            bytes[i / 2] = (byte) ((digit1 << 4) + digit2);
        }
        return bytes;
    }

}
