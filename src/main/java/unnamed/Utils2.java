/*
 * Static helpers for Android views and strings: finding the hosting Activity, converting pixels to
 * dp, shortening canonical UUID strings to an encoded 16-byte form, producing stack trace text,
 * and checking the main thread and display density.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class Utils2
{

    public static final char HEX_DIGITS[] = "0123456789abcdef".toCharArray();

    public static Activity              findActivity(final View view)
    {
      // Falls back to the view itself when no root view is returned.
      View rootView = view.getRootView();
      if(rootView == null) {
        rootView = view;
      }

      Context context = rootView.getContext();

      // Unwrap at most 10 context wrappers looking for the activity
      int     i = 0;
      // Walks down base contexts at most 10 levels. A deeper chain, or one that ends in a context
      // that is not a wrapper, returns null.
      while (   (context instanceof ContextWrapper)
             && i < 10)
      {
          i += 1;
          if (context instanceof Activity)
          {
              return (Activity) context;
          }
          context = ((ContextWrapper) context).getBaseContext();
      }

      return null;
    }

    public static long              pxToDp(final double val, final DisplayMetrics metrics)
    {
        // Divides by the density and rounds to the nearest whole number, so 300 px at density 2.0
        // gives 150. A density of 0 gives infinity, which Math.round clamps to Long.MAX_VALUE.
        return Math.round(val / metrics.density);
    }

    public static String           compressUuid( final String uuid)
    {
        // Only canonical 8-4-4-4-12 hex UUID strings are encoded. Null and any other input are
        // returned unchanged.
        if (uuid != null  &&  uuid.matches("^[a-fA-F0-9]{8}-([a-fA-F0-9]{4}-){3}[a-fA-F0-9]{12}$")) {
            final UUID u = UUID.fromString(uuid);
            final byte[] uuidBuffer = new byte[16];
            ByteBuffer uuidBB = ByteBuffer.wrap(uuidBuffer);
            // Packs the high 64 bits and then the low 64 bits, big-endian, into 16 bytes before
            // encoding.
            uuidBB.putLong(u.getMostSignificantBits());
            uuidBB.putLong(u.getLeastSignificantBits());
           final String code = ByteEncoder.encode(uuidBuffer, true);
           return code;
        }
        return uuid;
    }

    public static String			stackTraceToString(final Throwable exception) {
        final StringWriter writer = new StringWriter();
        ThrowableCompat.printStackTrace(exception, new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean			isMainThread()
    {
        // True only on the thread that owns the main looper. A thread without a looper gets null
        // here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean			hasValidDensity(final DisplayMetrics metrics)
    {
        return metrics != null && metrics.density != 0.0f;
    }

    public static boolean			isNullOrEmpty(final String input) {
        return input == null || input.isEmpty();
    }
}
