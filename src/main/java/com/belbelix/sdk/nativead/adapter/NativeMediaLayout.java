/*
 * Hosts a native ad's video in a full-size RelativeLayout holding a fallback image and a VAST
 * player view, built only through MediaLayoutBuilder. Player events switch which child is visible
 * and are forwarded to the MediaViewListener until release detaches both the listener and the
 * player.
 */
package com.belbelix.sdk.nativead.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;
import com.belbelix.sdk.nativead.video.listener.MediaViewListener;

public class NativeMediaLayout extends RelativeLayout implements NativeVastPlayerView.Listener {

    @NonNull
    public final ImageView imageView;

    @Nullable
    public NativeVastPlayerView vastPlayerView;
    @Nullable
    public MediaViewListener listener;

    /**
     * build returns null instead of a layout when the player builder is missing, builds no player,
     * or no listener is set, so callers must check the result.
     */
    public static class MediaLayoutBuilder {

        @Nullable
        public NativeVastPlayerView.NativeVastPlayerViewBuilder vastPlayerViewBuilder;
        @Nullable
        public MediaViewListener listener;

        @NonNull
        public MediaLayoutBuilder setVastPlayerViewBuilder(@Nullable NativeVastPlayerView.NativeVastPlayerViewBuilder vastPlayerViewBuilder) {
            this.vastPlayerViewBuilder = vastPlayerViewBuilder;
            return this;
        }

        @NonNull
        public MediaLayoutBuilder setListener2(@Nullable MediaViewListener listener) {
            this.listener = listener;
            return this;
        }

        @Nullable
        public NativeMediaLayout build(@NonNull Context context) {
            final NativeVastPlayerView vastPlayerView = vastPlayerViewBuilder == null ?
                    null : vastPlayerViewBuilder.build(context);
            if (vastPlayerView != null && listener != null) {
                final NativeMediaLayout mediaLayout = new NativeMediaLayout(context);
                mediaLayout.setListener(listener);
                mediaLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mediaLayout.setBackgroundColor(Color.TRANSPARENT);
                // NativeAdAdapter.removeMediaView finds and removes the layout by this fixed id on
                // the next render.
                mediaLayout.setId(R.id.avo_nativead_media_view);

                final RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                playerLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
                vastPlayerView.setLayoutParams(playerLayoutParams);
                // The layout is the player's listener, so player events reach onStarted2,
                // onCompleted2 and onError2 below.
                vastPlayerView.setListener(mediaLayout);
                mediaLayout.setVastPlayerView(vastPlayerView);
                // Added after the image from the constructor, so the player is drawn above it.
                mediaLayout.addView(vastPlayerView);
                return mediaLayout;
            }
            return null;
        }
    }

    private NativeMediaLayout(@NonNull Context context) {
        super(context);

        final LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
        imageView = new ImageView(context);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // Stays hidden until the player reports an error while a drawable is set.
        imageView.setVisibility(View.GONE);
        addView(imageView);
    }

    public void setImage(@Nullable Drawable drawable, @NonNull OnClickListener clickListener) {
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(clickListener);
    }

    public void setListener(@Nullable MediaViewListener listener) {
        this.listener = listener;
    }

    public void setVastPlayerView(@Nullable NativeVastPlayerView vastPlayerView) {
        this.vastPlayerView = vastPlayerView;
    }

    public void release() {
        // Clearing the listener first stops any later player callback from reaching the adapter.
        listener = null;
        if (vastPlayerView != null) {
            vastPlayerView.clear();
            vastPlayerView.setListener(null);
        }
    }

    @Override
    public void onStarted2() {
        // The whole layout is made visible too, since onError2 may have hidden it.
        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        if (vastPlayerView != null) {
            vastPlayerView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.notifyBannerShown();
        }
    }

    @Override
    public void onClick2() {
        /* do nothing */
    }

    @Override
    public void onCompleted2() {
        if (listener != null) {
            listener.notifyVideoComplete();
        }
    }

    @Override
    public void onError2() {
        // Runs on a later pass of the view's message queue. With no fallback image the layout is
        // hidden entirely; otherwise the image replaces the player.
        post(new Runnable() {
            @Override
            public void run() {
                if (imageView.getDrawable() == null) {
                    setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    if (vastPlayerView != null) {
                        vastPlayerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
