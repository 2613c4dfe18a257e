/*
 * Loads the images named in HTML into a TextView through Glide without blocking. getDrawable gives
 * Html an empty placeholder at once and starts a bitmap load into a BitmapTarget. When the bitmap
 * arrives, the target sizes it on the TextView's thread, puts it inside the placeholder and resets
 * the text so the image shows. The size comes from a "#WxH" suffix on the source, or else from the
 * TextView width.
 */
package com.talleza.utilities.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide asynchronous ImageGetter for setting Html images in a TextView.
 */
public final class GlideImageGetter implements Html.ImageGetter {
    public final TextView mTextView;
    /**
     * Gets one BitmapTarget per getDrawable call and never has any removed, so it grows with each
     * image requested.
     */
    public ArrayList<Target> targets;
    public Context mContext;

    public GlideImageGetter(Context context, TextView textView) {
        this.mTextView = textView;
        this.mContext = context;
        targets = new ArrayList<>();
    }

    @Override
    public Drawable getDrawable(String source) {

        UrlDrawable urlDrawable = new UrlDrawable();

        RequestBuilder<Bitmap> BitmapRequestBuilder = Glide
                .with(mContext)
                .asBitmap()
                .load(source);


        // -1 means "no size given". For "pic.png#200x100" the part after the first "#" is
        // "200x100", giving width 200 and height 100. A suffix that is not two integers joined by
        // "x" makes Integer.valueOf or the array index throw out of getDrawable.
        int width = -1, height = -1;
        if (source.contains("#")) {
            width = Integer.valueOf(source.split("#")[1].split("x")[0]);
            height = Integer.valueOf(source.split("#")[1].split("x")[1]);
        }
        BitmapTarget bitmapTarget = new BitmapTarget(urlDrawable, width, height);
        targets.add(bitmapTarget);
        BitmapRequestBuilder.into(bitmapTarget);
        return urlDrawable;
    }

    /**
     * Stands in the Spanned text as the image; its bounds, set later by BitmapTarget, decide how
     * much room the image takes.
     */
    class UrlDrawable extends BitmapDrawable {

        public Drawable drawable;

        public UrlDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            // draw the loaded drawable once it has been set
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }




    private class BitmapTarget extends SimpleTarget<Bitmap> {

        public final UrlDrawable urlDrawable;
        public int width, height;
        public Drawable drawable;

        public BitmapTarget(UrlDrawable urlDrawable, int width, int height) {
            this.urlDrawable = urlDrawable;
            this.width = width;
            this.height = height;
        }


        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    // The size is derived only when both values are -1: width becomes the TextView
                    // width and height keeps the bitmap's aspect ratio. For a 300x150 bitmap in a
                    // 600 px view, height = 150 * 600 / 300 = 300. Integer division truncates.
                    if (width == -1) {
                        if (height == -1) {
                            width = mTextView.getWidth();
                            height = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
                        }
                    }
                    Rect bounds = new Rect(0, 0, width, height);
                    drawable.setBounds(bounds);
                    urlDrawable.setBounds(bounds);
                    urlDrawable.setDrawable(drawable);
                    // redraw the image by invalidating the container
                    TextView t = mTextView;
                    // Setting the same text again makes the TextView lay out its spans anew, so
                    // the placeholder's new bounds take effect.
                    t.setText(t.getText());
                    mTextView.invalidate();
                }
            });

        }
    }
}
