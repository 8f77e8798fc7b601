/*
 * A ViewPager that can move through its pages on a timer. setAutoScroll stores the interval and,
 * when turned on, installs an internal page-change wrapper. startScroll posts AutoScrollRunnable
 * once, and the runnable moves to the next page. The wrapper then cancels pending posts while the
 * pager scrolls and reposts after the interval when it settles, which keeps the cycle going.
 * stopScroll and detaching from the window clear the flag and remove pending posts from both the
 * view's queue and the Handler.
 */
package com.elvilio.lib.musicmodule.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private AutoScrollRunnable runnable = new AutoScrollRunnable();
    private boolean autoScroll;
    private long interval;
    private OnPageChangeListener listener;
    /**
     * Set when a true setAutoScroll call installs the wrapper. Nothing here sets it back to false,
     * so later listeners always reach the pager through the wrapper.
     */
    private boolean wrapped;
    private Handler handler;

    public AutoScrollViewPager(Context context) {
        super(context);
        handler = new Handler();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    /**
     * Only a true autoScroll installs the wrapper. The wrapper forwards page events to the
     * listener from setOnPageChangeListener and, while auto-scroll is on (stopScroll turns it off),
     * restarts the timer whenever the pager goes idle.
     */
    public void setAutoScroll(final boolean autoScroll, final long interval) {
        this.interval = interval;
        this.autoScroll = autoScroll;
        if (autoScroll) {
            wrapped = true;
            super.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    if (listener != null) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                    if (AutoScrollViewPager.this.autoScroll) {
                        // Any scroll movement, from a drag or from setCurrentItem, cancels an
                        // advance posted on the view. The idle case below schedules the next one.
                        removeCallbacks(runnable);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // A zero or negative interval leaves the pager idle with no next
                            // advance scheduled.
                            if (AutoScrollViewPager.this.autoScroll && interval > 0) {
                                postDelayed(runnable, interval);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The runnable does not repost itself. Without the wrapper's idle callback, a single post
     * advances only one page.
     */
    private class AutoScrollRunnable implements Runnable {

        @Override
        public void run() {
            int currentItem = getCurrentItem();
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // Wraps to the first page after the last. With 3 pages and item 2, ++currentItem
                // gives 3, and 3 % 3 is 0.
                setCurrentItem(++currentItem % getAdapter().getCount(), true);
            }
        }
    }

    public void startScroll() {
        autoScroll = true;
        // The wrapper posts on the view and this method posts on the Handler, so both queues are
        // cleared first and only the new post stays pending.
        removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, interval);
    }

    public void stopScroll() {
        autoScroll = false;
        removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Once setAutoScroll has put in its wrapper, the wrapper forwards events to it; until then
        // the pager itself gets it.
        this.listener = listener;
        if (!wrapped) {
            super.setOnPageChangeListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放hanlder
        removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
    }
}
