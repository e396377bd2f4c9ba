/*
 * Hosts two StrategyListFragment pages in a ViewPager under a SlidingTabLayout, with tab titles
 * taken from a string array resource. onCreateView creates the pages and hands them to a
 * child-fragment pager adapter. Each page selection is passed on to the hosting StrategyActivity.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.jalvaza.lewan.lib.resource.strategy.StrategyActivity;

import java.util.ArrayList;
import java.util.List;

public class StrategyTabFragment extends Fragment{
    public static final String TAB_FRAGMENT_TAG = "strategy_tab_fragment";

    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private StrategyListFragment firstFragment;
    private StrategyListFragment secondFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_detail_tab_parent, container, false);

        fragments = new ArrayList<Fragment>();
        firstFragment = new StrategyListFragment("1", 1, 21);
        secondFragment = new StrategyListFragment("2", 1, 21);

        // Add order sets the pages: index 0 is the fragment built with "2" and index 1 the one
        // built with "1". Titles are matched by the same index.
        fragments.add(secondFragment);
        fragments.add(firstFragment);

        StrategyActivity activity = (StrategyActivity) getActivity();
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        SlidingTabLayout tabs = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((StrategyActivity)getActivity()).onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return v;
    }

    /**
     * 获取当前的Fragment
     */
    private Fragment getCurrentFragment() {
        // Asks the adapter for the fragment at the pager's current index.
        return pagerAdapter.getFragment(pager.getCurrentItem());
    }

    protected int getContentHeight() {
        Activity act = getActivity();
        // Returns 0 while the fragment is not attached to an activity.
        if (act == null) return 0;
        return act.findViewById(android.R.id.content).getHeight();
    }

    public void setDetailInfo(GameDetailMainInfo info) {

    }

    class TabPagerAdapter extends FragmentPagerAdapterBase {
        private String[] titles = null;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // The title array needs at least as many entries as there are fragments, or
            // getPageTitle throws for a missing index.
            titles = getResources().getStringArray(R.array.strategy_tab_titles);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        protected Fragment createFragment(int position) {
            // Returns the instances made in onCreateView, not new ones.
            return fragments.get(position);
        }
    }

}
