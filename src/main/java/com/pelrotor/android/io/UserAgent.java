/*
 * Caches a WebView user-agent string in a static field and fills it on first request. The calling
 * thread posts a runnable to the main looper that builds a WebView, reads its settings' user agent
 * and offers it to a queue, then blocks on that queue until the value arrives. Later calls return
 * the cached string at once. Because the caller waits for the main thread, a first call made on
 * the main thread itself would block forever.
 */
package com.pelrotor.android.io;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.OCa;
import unnamed.u;

public final class UserAgent {
   public static String userAgent;
   /**
    * Resolver's byte constructor only delegates to the no-argument one.
    */
   public static final UserAgent.Resolver INSTANCE = new UserAgent.Resolver((byte) 0);
   public static final String TAG;

   public static final String getUserAgent() {
      return userAgent;
   }

   public static final void setUserAgent(String value) {
      userAgent = value;
   }

   public static final String getTag() {
      return TAG;
   }

   static {
      TAG = Resolver.class.getSimpleName();
   }

   public static final class Resolver {
      public Resolver() {
      }

      // Reads the WebView user agent on the main thread and caches it
      @OCa
      public static String getUserAgent(@OCa final Context context) {
         try {
            u.b(context, "context");
            // Cached path: the main thread is not involved once a value is stored.
            if(UserAgent.getUserAgent() != null) {
               String cached = UserAgent.getUserAgent();
               if(cached == null) {
                  u.a();
               }

               return cached;
            } else {
               // Unbounded queue used as a one-shot handoff from the main thread to the waiting
               // caller.
               final LinkedBlockingQueue queue = new LinkedBlockingQueue();
               (new Handler(Looper.getMainLooper())).post((Runnable)(new Runnable() {
                  public final void run() {
                     try {
                        WebView webView = new WebView(context);
                        WebSettings settings = webView.getSettings();
                        u.a(settings, "WebView(context).settings");
                        String userAgent = settings.getUserAgentString();
                        queue.offer(userAgent);
                     } catch (Exception e) {
                        // On failure the literal "undefined" is offered, so the take() below
                        // always gets a value, and that value is then cached like a real one.
                        Log.e(UserAgent.getTag(), e.getMessage());
                        queue.offer("undefined");
                     }

                  }
               }));
               // take() blocks until the posted runnable has run on the main thread.
               UserAgent.setUserAgent((String)queue.take());
               String result = UserAgent.getUserAgent();
               if(result == null) {
                  u.a();
               }

               return result;
            }
         } catch (Throwable e) {
            throw sneakyThrow(e);
         }
      }

      public Resolver(byte marker) {
         this();
      }

      // Rethrows checked exceptions without declaring them
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
