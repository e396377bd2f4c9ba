/*
 * A ViewPager that moves forward by itself. One Runnable, posted to the view's own queue, steps
 * one page on and reposts itself every time milliseconds. start and stop control the loop, and the
 * running flag lets it resume after the view is attached to a window again.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to the next page by itself every few seconds while started.
 */
public class CarouselViewPager extends ViewPager {

    private long time = 5000L;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // The modulo wraps from the last page back to the first: with 3 pages, item 2 goes
                // to (2+1)%3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // Reposts even when the adapter is missing or empty, so the loop keeps checking until
            // stop is called.
            postDelayed(this, time);
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How long each page shows, in milliseconds. */
    public void setTime(long time) {
        this.time = time;
    }

    public void start() {
        // Removing any pending post first means a second start call does not run two loops at
        // once.
        stop();
        running = true;
        postDelayed(turn, time);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is removed; running stays true, so onAttachedToWindow restarts the
        // cycle.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }
}
