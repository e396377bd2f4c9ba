package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's pager (not served by any registry): one page per item of a
 * PageBean, inflated from a layout and filled by a PageHelperListener; the indicator follows the
 * page; startAnim turns the pages every few seconds until stopAnim.
 */
public class BannerViewPager extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public <T> void setPageListener(final PageBean bean, int layoutId, PageHelperListener<T> listener) {
        final List<View> pages = new ArrayList<View>();
        for (Object item : bean.data) {
            View page = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            listener.bind(page, (T) item);
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (bean.indicator != null) {
            bean.indicator.setCount(pages.size());
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    bean.indicator.setCurrent(position);
                }
            });
        }
    }

    public void startAnim() {
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL_MS);
    }

    public void stopAnim() {
        removeCallbacks(turn);
    }
}
