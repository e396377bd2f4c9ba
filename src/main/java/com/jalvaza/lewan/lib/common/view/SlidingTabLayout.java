/*
 * A HorizontalScrollView that holds a TabIndicatorView strip with one tab for each adapter page.
 * setViewPager builds the tabs from the adapter's titles and registers a PageListener. That
 * listener slides the strip's indicator while paging, updates which tab is selected, and then
 * passes every event on to the optional outside listener. setCustomTabView and setDistributeEvenly
 * must be called before setViewPager, since tabs are built only there.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TabIndicatorView;

/**
 * A row of tabs, one for each page of a ViewPager, with an indicator under the selected one that
 * follows the paging.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the strip stretch to the full width when the tabs are
        // narrower, which even distribution relies on.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        // A layout id of 0, the default, means plain TextViews are made for the tabs.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** The indicator's height, in pixels. */
    public void setCustomIndicatorCorner(int corner) {
        tabStrip.setStrokeWidth(corner);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first, so a repeat call rebuilds instead of appending; a null pager
        // leaves an empty strip.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have its adapter, and the page count is read only at this point.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // The title is looked up by textViewId inside the inflated layout.
                title = (TextView) tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                tab = title;
            }
            if (distributeEvenly) {
                // An inflated tab keeps its own params with the width forced to 0 and the weight
                // set to 1, while a plain TextView has none yet and gets fresh ones. Equal weights
                // give every tab the same share of the strip.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                params.width = 0;
                params.weight = 1;
                tab.setLayoutParams(params);
            }
            title.setText(adapter.getPageTitle(i));
            // Copied to a final local so the click listener can capture each tab's own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
            // Marks the tab for the pager's current page; after this, PageListener keeps the
            // selection up to date.
            tab.setSelected(i == viewPager.getCurrentItem());
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the fraction of the way toward the next page, such as 0.5 halfway from page 1
            // to page 2, so the indicator slides along with the scroll.
            tabStrip.setScrollPosition(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Afterwards exactly one tab is selected, the one at position, provided it exists.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            // An offset of 0 snaps the indicator squarely onto the selected tab.
            tabStrip.setScrollPosition(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only forwarded; the strip itself does nothing on scroll state changes.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
