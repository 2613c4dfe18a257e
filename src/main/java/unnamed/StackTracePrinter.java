/*
 * Prints a throwable's stack trace, then the trace of each throwable the SuppressedRegistry lists
 * as suppressed for it, each prefixed with "Suppressed: ".
 */
package unnamed;

import java.io.PrintWriter;
import java.util.List;

public final class StackTracePrinter
extends          StackTraceStrategy
{

    public final SuppressedRegistry extractor     =  new SuppressedRegistry();

    @Override
    public final void                   printStackTrace(final Throwable primary, final PrintWriter out)
    {
        primary.printStackTrace(out);
        final List<Throwable> suppressed  =  extractor.getSuppressed(primary, false);
        // With a null list, only the primary trace is printed.
        if (suppressed == null)
        {
            return;
        }
        synchronized (suppressed) {
            for (final Throwable supp     :  suppressed)
            {
                out.print("Suppressed: ");
                     supp.printStackTrace(out);
            }
        }
    }

}
