/*
 * Callbacks made by an EBML reader as it walks elements. The reader asks for each id's type and
 * whether it is a master element, then reports master starts, unknown-size elements and integer,
 * float, string or binary values by id.
 */
package unnamed;

import com.google.android.exoplayer.ParserException;

import java.io.IOException;

public interface EbmlEventHandler {

    public int getElementType(int id);

    public boolean isMasterElement(int id);

    public void startMasterElement(int id) throws ParserException;

    public void floatElement(int id, double value) throws ParserException;

    /**
     * Receives the contents size and the input rather than the bytes themselves, and may throw I/O
     * or interrupt errors while it handles them.
     */
    public void binaryElement(int id, int contentsSize, HD input)
            throws ParserException, IOException, InterruptedException;

    public void integerElement(int id, long value) throws ParserException;

    public void unknownSizeElement(int id, long unknownElementOffset, long unknownElementSize)
            throws ParserException;

    public void stringElement(int id, String value) throws ParserException;
}
