/*
 * Parser hook for FastParser: it delegates reading from the buffered reader to FastParser.c,
 * passing the parser along.
 */
package unnamed;

import com.google.android.gms.common.server.response.FastParser;

import java.io.BufferedReader;
import java.io.IOException;

public final class ResponseParser implements FastParser.zza {

    @Override
    public final Object a(FastParser fastParser, BufferedReader bufferedReader) throws FastParser.ParseException, IOException {
        return FastParser.c(fastParser, bufferedReader);
    }
}
