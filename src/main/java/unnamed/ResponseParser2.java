/*
 * Parser that says through canHandle whether it accepts a string and turns bytes into T.
 */
package unnamed;

import com.google.android.exoplayer.ParserException;

public interface ResponseParser2<T> {
    boolean canHandle(String str);

    T parse(byte[] data, int i) throws ParserException;
}
