/*
 * Serves an 8x6 red PNG from a local HTTP server and renders HTML whose img source points at it,
 * with a 30x20 size fragment. GlideImageGetter returns a UrlDrawable placeholder at once. The test
 * waits until the image has loaded into it, then checks two things: the placeholder's bounds come
 * from the fragment, and the wrapped bitmap keeps its own 8 pixel width.
 */
package com.talleza.utilities.glide;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideImageGetterTest {

    @Test
    public void loadsTheImagesOfHtmlTextAtTheSizeTheSourceGives() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every request gets the same PNG bytes, whatever path it asks for.
        HttpServer server = TestSupport.server((exchange, body) -> png.toByteArray());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TextView text = new TextView(activity);
            activity.setContentView(text);

            Spanned html = Html.fromHtml("Estreno <img src=\"" + TestSupport.base(server) + "/cover.png#30x20\">",
                    new GlideImageGetter(activity, text), null);
            text.setText(html);
            // The first ImageSpan holds the drawable the getter returned for the only img tag; its
            // inner drawable stays null until loading completes.
            GlideImageGetter.UrlDrawable placeholder = (GlideImageGetter.UrlDrawable) html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
            waitFor(() -> placeholder.getDrawable() != null);

            assertEquals(new Rect(0, 0, 30, 20), placeholder.getBounds());
            assertEquals(8, ((BitmapDrawable) placeholder.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }
}
