// Stands in for the SwipeBackLayout library's SwipeBackActivity (not served on Maven Central):
// a FragmentActivity whose whole window content can be dragged from the left edge to the right;
// let go past a third of the width (or flung right) it slides out and the activity finishes,
// otherwise it slides back.
package com.lib.swipebacklayout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackActivity extends FragmentActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SwipeBackLayout layout = new SwipeBackLayout(this);
        layout.addView(content);
        decor.addView(layout);
    }

    /**
     * Draws no edge shadow and no scrim over what lies beneath the dragged page, unlike the
     * library's SwipeBackLayout, which draws both during a drag.
     */
    private class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private boolean finishing;

        SwipeBackLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return !finishing && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // Without a fling, the page finishes only past a third of the width, a little
                    // more than the library's default scroll threshold of 0.3.
                    finishing = xvel > 0 || (xvel == 0 && child.getLeft() > getWidth() / 3);
                    dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    if (state == ViewDragHelper.STATE_IDLE && finishing) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            dragHelper.processTouchEvent(ev);
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View child = getChildAt(0);
            int left = child.getLeft();
            super.onLayout(changed, l, t, r, b);
            child.offsetLeftAndRight(left);
        }
    }
}
