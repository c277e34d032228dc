/*
 * Changes how the app bar reacts to flings from nested scrolling content. onNestedPreScroll
 * records the direction of the latest scroll, and onNestedFling forces the fling's sign to match
 * it. For a downward fling from a RecyclerView, it marks the fling as consumed when the list is
 * scrolled far from its top, and passes that flag to the base AppBarLayout.Behavior.
 */
package com.lf.toutiao.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lf.app.App;
import com.lf.view.tools.UnitConvert;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * True when the last nested pre-scroll had dy > 0. onNestedFling reads it, so a pre-scroll
     * must come before the fling.
     */
    private boolean isPositive;
    /**
     * Static, so each constructor call overwrites it for all instances with 400 dp converted to
     * pixels.
     */
    private static int TOP_FLING_HEIGHT;

    public FlingBehavior() {
    	TOP_FLING_HEIGHT = UnitConvert.DpToPx(App.mContext, 400);
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
		TOP_FLING_HEIGHT = UnitConvert.DpToPx(context, 400);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // A fling whose sign disagrees with the last pre-scroll direction is inverted. Example: a
        // pre-scroll dy of 12 followed by a velocityY of -800 becomes 800.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        // Only negative velocity counts here; a positive fling, or a target that is not a
        // RecyclerView, reaches the base class with the caller's flag unchanged.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            final int pos = layoutManager.findFirstVisibleItemPosition();

            if(pos > 0) {
                consumed = true;
            } else {
                final View firstVisiableChildView = layoutManager.findViewByPosition(pos);
		        if(firstVisiableChildView != null) {
                    final int itemHeight = firstVisiableChildView.getHeight();
                    // Here pos is 0, so the offset is -top. Example: if 400 dp is 1200 px and the
                    // first row's top is -1500, then 1500 > 1200 and consumed is true.
                    consumed = (pos * itemHeight - firstVisiableChildView.getTop()) > TOP_FLING_HEIGHT;
                } else {
                    consumed = true;
                }
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }
}
