/*
 * Builds a three-tab page of server lists. Three NewServerGameListFragment pages are made with
 * first argument 1 and second arguments 1, 2 and 3. They go, with the R.array.game_new_server
 * titles, into a GameNewServerPagerAdapter on the child fragment manager, and a SlidingTabLayout
 * is bound to the ViewPager to show and switch them. The click, reload and data hooks do nothing.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 开服页，含三个分页标签
 */
public class GameNewServerFragment extends BaseFragment {

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_new_server;
    }

    @Override
    protected void initView() {

        fragments = new ArrayList<>();
        fragments.add(NewServerGameListFragment.newInstance(1,1));
        fragments.add(NewServerGameListFragment.newInstance(1,2));
        fragments.add(NewServerGameListFragment.newInstance(1,3));

        GameNewServerPagerAdapter adapter = new GameNewServerPagerAdapter(getContext(),getChildFragmentManager(),fragments,R.array.game_new_server);
        viewPager = (ViewPager) findView(R.id.pager_activity_game_new_service);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so no
        // tab's fragment is torn down when switching.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout indicator = (SlidingTabLayout) findView(R.id.sliding_tabs_activity_game_new_service);
        indicator.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        indicator.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        indicator.setCustomIndicatorCorner(DensityUtils.dpToPx(getContext(), 1.0f));
        indicator.setDistributeEvenly(true);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onViewClicked(View view, int position) {

    }

    @Override
    public void reload() {

    }

    @Override
    protected void initData() {

    }

}
