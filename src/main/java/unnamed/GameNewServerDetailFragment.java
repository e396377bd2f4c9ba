/*
 * Shows one game's new-server lists as three tab pages in a pager, each a GameServerDetailFragment
 * built from the game id stored in the arguments. newInstance is the way to create it, because
 * initViews reads the id back from the arguments bundle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

public class GameNewServerDetailFragment extends BaseFragment {


    public static GameNewServerDetailFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GAME_ID,gameId);
        GameNewServerDetailFragment fragment = new GameNewServerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_new_server_detail;
    }

    @Override
    protected void initViews() {

        // getArguments is null when the fragment was built without newInstance, and this line then
        // throws.
        String gameId = getArguments().getString(EXTRA_GAME_ID);
        fragments= new ArrayList<>();
        // The three pages differ only in their second argument, 1 to 3. Their tab titles come from
        // game_new_server in the same order.
        fragments.add(GameServerDetailFragment.newInstance(1,1,gameId));
        fragments.add(GameServerDetailFragment.newInstance(1,2,gameId));
        fragments.add(GameServerDetailFragment.newInstance(1,3,gameId));
        GameNewServerPagerAdapter adapter = new GameNewServerPagerAdapter(
                getContext(), getChildFragmentManager(), fragments, R.array.game_new_server);

        viewPager = (ViewPager) findView(R.id.pager_activity_game_new_service);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive, since from either end page the other two are
        // within two steps.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tabs = (SlidingTabLayout) findView(R.id.sliding_tabs_activity_game_new_service);
        tabs.setCustomTabView(R.layout.tab_indicator_blue,android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_249dec));
        tabs.setCustomIndicatorCorner(DensityUtils.dpToPx(getContext(), 1));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
    }

    /**
     * Package-visible key under which newInstance stores the game id.
     */
    static final String EXTRA_GAME_ID="extra_game_id";



    private ArrayList<Fragment> fragments;

    private ViewPager viewPager;


    @Override
    protected void onViewReady(View view, int available) {


    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    public void onRefresh() {

    }


}
