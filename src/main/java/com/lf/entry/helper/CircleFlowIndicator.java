/*
 * Draws one circle per Banner page: filled for the current page and outlined otherwise. The row is
 * redrawn when the banner's page changes, and when Banner.refresh() invalidates it after
 * setFlowIndicator has linked the two.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a Banner, one per page, the current one filled.
 */
public class CircleFlowIndicator extends View {

    private Banner mViewFlow;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFlow(Banner viewFlow) {
        mViewFlow = viewFlow;
        viewFlow.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewFlow has been called.
        if (mViewFlow == null) {
            return;
        }
        int count = mViewFlow.getCount();
        // The radius is a quarter of the height and the centres are four radii apart. With height
        // 20 and 3 pages, radius is 5 and step is 20. In a width of 100 the first centre is (100 -
        // 40) / 2 = 30, then 50 and 70, so the row is centred.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mViewFlow.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
