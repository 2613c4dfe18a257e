/*
 * A ViewGroup that hands ad setup, loading, lifecycle and queries to one AdViewDelegate built in
 * each constructor, and sizes and positions only its first child. Measuring uses that child's
 * size, or, with no visible child, the pixel size of the delegate's ad size, then applies the
 * suggested minimums and the parent's measure specs. Layout centers the same child. Subclasses
 * choose the type int passed to the delegate.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.AppEventListener;

import unnamed.AdViewDelegate.AdClickListener;
import unnamed.AdLog;
import unnamed.AdViewDelegate;

public class BaseAdView extends ViewGroup {
    /**
     * Set in every constructor and never reassigned; each public method here forwards to it.
     */
    public final AdViewDelegate a;

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);
        // The type int goes to the delegate unchanged; both attribute-based constructors pass
        // false as the third argument.
        this.a = new AdViewDelegate(this, attrs, false, type);
    }

    public BaseAdView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.a = new AdViewDelegate(this, attrs, false, type);
    }

    public BaseAdView(Context context, int type) {
        super(context);
        this.a = new AdViewDelegate(this, type);
    }

    public void a() {
        this.a.destroy();
    }

    public void pause() {
        this.a.pause();
    }

    public void f() {
        this.a.resume();
    }

    /**
     * Passes the single size to setAdSizes as a one-element array.
     */
    public void a(AdSize adSize) {
        this.a.setAdSizes(new AdSize[]{adSize});
    }

    public void a(String adUnitId) {
        this.a.setAdUnitId(adUnitId);
    }

    /**
     * A null listener clears both the click and app-event listeners, but a non-null listener that
     * implements neither interface leaves any earlier ones in place.
     */
    public void a(AdListener listener) {
        this.a.setAdListener(listener);

        if (listener == null) {
            this.a.setAdClickListener(null);
            this.a.setAppEventListener(null);
            return;
        }

        if (listener instanceof AdClickListener) {
            this.a.setAdClickListener((AdClickListener) listener);
        }

        if (listener instanceof AppEventListener) {
            this.a.setAppEventListener((AppEventListener) listener);
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    public void a(AdRequest request) {
        this.a.loadAd(request);
    }

    public String d() {
        return this.a.getAdUnitId();
    }

    public AdListener b() {
        return this.a.getAdListener();
    }

    public boolean g() {
        return this.a.isLoading();
    }

    public String h() {
        return this.a.getMediationAdapterClassName();
    }

    public AdSize c() {
        return this.a.getAdSize();
    }

    // Centers the first child inside this view.
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only child 0 is positioned; any further children are never laid out here.
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Offsets are relative to this view, e.g. a 320-pixel child in a 400-pixel-wide view
            // gets childLeft (400 - 320) / 2 = 40; odd slack is cut by integer division.
            int childLeft = (right - left - width) / 2;
            int childTop = (bottom - top - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View childView = getChildAt(0);
        if (childView != null && childView.getVisibility() != GONE) {
            // measureChild subtracts this view's padding from the specs before measuring the
            // child.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            width = childView.getMeasuredWidth();
            height = childView.getMeasuredHeight();
        } else {
            // No visible child: size the view from the configured ad size.
            AdSize adSize = null;
            try {
                // If reading the size throws NullPointerException, it is logged and width and
                // height stay 0, so only the minimums below apply.
                adSize = c();
            } catch (NullPointerException e) {
                AdLog.error("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets an EXACTLY spec win outright and caps at the spec size under AT_MOST.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }
}
