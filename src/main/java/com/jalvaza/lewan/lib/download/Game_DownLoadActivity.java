/*
 * Builds the download manager screen: a title bar whose left button closes it, a ViewPager of
 * three fragments, and a sliding tab strip bound to the pager. The fragments are created up front
 * and kept in an array that the adapter hands out by position, with tab titles from a string array
 * resource. The tab listener writes each selected position to a static field of
 * UpdateCountCallback. The last step picks the opening page from the intent.
 */
package com.jalvaza.lewan.lib.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;

import unnamed.AppUpdateManageFragment;
import unnamed.DownloadListFragment;
import unnamed.DownloadedManagerFragment;
import unnamed.UpdateCountCallback;

/**
 * The download manager: the games downloading, those downloaded, and the updates of installed
 * games, one page each. Extra jump2management 1 opens the updates, anything else the downloads. UpdateCountCallback.currentPage
 * follows the page on show.
 */
public class Game_DownLoadActivity extends FragmentActivity {

    /**
     * Indexed by page: 0 downloading, 1 downloaded, 2 updates. getCount uses the array's length,
     * so the titles array needs at least three entries.
     */
    private final Fragment[] pages = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_download);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.tbl_game_download);
        titleBar.setTitle(getString(R.string.download_manager_title));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String[] titles = getResources().getStringArray(R.array.download_manager_tabs);
        pages[0] = DownloadListFragment.newInstance();
        pages[1] = new DownloadedManagerFragment();
        pages[2] = new AppUpdateManageFragment(new UpdateCountCallback() {
            @Override
            public void onUpdateCountChanged(int count) {
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.vp_game_download);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs_game_download);
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_249dec));
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UpdateCountCallback.currentPage = position;
            }
        });
        // With no extra, the default 2 opens page 0; only 1 opens page 2.
        pager.setCurrentItem(getIntent().getIntExtra("jump2management", 2) == 1 ? 2 : 0);
    }
}
