// Stand-in for PageIndicatorView (not served): one dot per page of its ViewPager, the current one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

import unnamed.PageIndicatorObserver;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    public AnimationType animationType = AnimationType.THIN_WORM;
    public int count;
    public int selection;
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // XML attributes are not read here, unlike the real view, so count, radius and colours
        // come only from the setters and the ViewPager.
        super(context, attrs);
        radius = dp(6);
        paint.setStrokeWidth(dp(1));
        paint.setColor(0xFFFFFFFF);
    }

    private float dp(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void setRadius(int radiusDp) {
        radius = dp(radiusDp);
        requestLayout();
    }

    public void setStrokeWidth(int widthDp) {
        paint.setStrokeWidth(dp(widthDp));
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new PageIndicatorObserver(this));
        }
        reloadPages(this);
    }

    /** Reads the page count and the current page again from the ViewPager. */
    public static void reloadPages(PageIndicatorView view) {
        ViewPager pager = view.viewPager;
        view.count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        view.selection = pager == null ? 0 : pager.getCurrentItem();
        view.requestLayout();
        view.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) (2 * radius + paint.getStrokeWidth());
        setMeasuredDimension(resolveSize(count * diameter * 2, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 4 * radius + 2 * paint.getStrokeWidth();
        float start = (getWidth() - count * step) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == selection ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
