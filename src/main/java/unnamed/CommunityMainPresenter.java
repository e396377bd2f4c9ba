/*
 * Builds the community screen's bottom navigation and swaps four fragments inside one container,
 * R.id.game_replace_root. setupBottomBar first adds the community fragment through
 * showDefaultFragment, which also assigns fragmentManager. The tab listener dereferences that
 * field, so setupBottomBar must run before any tab is selected. Each selection opens a new
 * transaction, hides every fragment created so far, then adds the tab's fragment on its first
 * visit or shows the existing one. Positions 0, 1, 2 and 3 map to the block, community, attention
 * and mine fragments.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import android.support.v4.app.FragmentManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.meldario.libcommunity.R;

public class CommunityMainPresenter extends BasePresenter<CommunityMainActivity> {

    /**
     * The hosting activity supplies the fragment manager and the tab label strings.
     */
    private final CommunityMainActivity activity;
    /**
     * Public and created lazily: it stays null until its tab is first selected, which both
     * hideFragments and the listener check for.
     */
    public BlockFragment blockFragment;
    public CommunityNewFragment communityFragment;
    public AttentionPostFragment attentionFragment;
    public CommunityMineFragment mineFragment;

    // 当前选择的tab
    private int currentTab;

    /**
     * Assigned in showDefaultFragment; it is null until that runs.
     */
    private FragmentManager fragmentManager;
    /**
     * Replaced with a fresh transaction on every tab switch, because a committed transaction
     * cannot be reused.
     */
    private FragmentTransaction fragmentTransaction;

    public CommunityMainPresenter(CommunityMainActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    public void setupBottomBar(BottomNavigationBar bottomBar) {

        // Must come first, because it assigns fragmentManager, which onTabSelected dereferences.
        showDefaultFragment();
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomBar.setBarBackgroundColor(R.color.white);
        bottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Records the last selection; setFirstSelectedPosition below reads it, and on a
                // first call it still holds its default of 0.
                currentTab = position;
                fragmentTransaction = fragmentManager.beginTransaction();
                // Hiding every created fragment before showing one leaves only the selected tab's
                // fragment visible in the shared container.
                hideFragments(fragmentTransaction);
                switch (position) {
                    // The first visit adds a new fragment to the container; later visits only show
                    // it, so the existing instance and its views are reused.
                    case 0: if (blockFragment == null) {
                        blockFragment = BlockFragment.newInstance();
                        fragmentTransaction.add(R.id.game_replace_root, blockFragment);
                    } else {
                        fragmentTransaction.show(blockFragment);
                    }
                    break;
                    case 1:
                        if (communityFragment == null) {
                            communityFragment = CommunityNewFragment.newInstance();
                            fragmentTransaction.add(R.id.game_replace_root, communityFragment);
                        } else {
                            fragmentTransaction.show(communityFragment);
                        }
                        break;
                    case 2:
                        if (attentionFragment == null) {
                            attentionFragment = AttentionPostFragment.newInstance();
                            fragmentTransaction.add(R.id.game_replace_root, attentionFragment);
                        } else {
                            fragmentTransaction.show(attentionFragment);
                        }
                        break;
                    case 3:
                        if (mineFragment == null) {
                            mineFragment = CommunityMineFragment.newInstance();
                            fragmentTransaction.add(R.id.game_replace_root, mineFragment);
                        } else {
                            fragmentTransaction.show(mineFragment);
                        }
                        break;
                }
                // Hides, adds and shows are only queued until this commit applies them together.
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // Items are added in the order the switch indices expect: block, community, attention,
        // mine.
        bottomBar.addItem(new BottomNavigationItem(R.drawable.btn_lw_sq_bankuai_pressed, activity.getString(R.string.community_tab_block)).setActiveColorResource(R.color.game_tab_index_select).setInactiveIconResource(R.drawable.btn_lw_sq_bankuai_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.main_ic_game_focus, activity.getString(R.string.community_tab_community)).setActiveColorResource(R.color.game_tab_index_select).setInactiveIconResource(R.drawable.main_ic_game_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.btn_lw_sq_gz_pressed, activity.getString(R.string.community_tab_attention)).setActiveColorResource(R.color.game_tab_index_select).setInactiveIconResource(R.drawable.btn_lw_sq_gz_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.main_ic_user_focus, activity.getString(R.string.community_tab_mine)).setActiveColorResource(R.color.game_tab_index_select).setInactiveIconResource(R.drawable.main_ic_user_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .setFirstSelectedPosition(currentTab);

        // initialise applies the items and settings. When selectTab(1) reaches onTabSelected,
        // communityFragment is already non-null from showDefaultFragment, so it is shown rather
        // than added a second time.
        bottomBar.initialise();
        bottomBar.selectTab(1);
    }

    /**
     * Null checks skip tabs that were never visited; the hides take effect only when the caller
     * commits.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (blockFragment != null) {
            transaction.hide(blockFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (attentionFragment != null) {
            transaction.hide(attentionFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * Adds and commits the community fragment directly, before the bar is set up, so content is
     * visible without a tab event. It also obtains the fragment manager that later switches use.
     */
    private void showDefaultFragment() {
        communityFragment = CommunityNewFragment.newInstance();
        fragmentManager = activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.game_replace_root, communityFragment);
        fragmentTransaction.commit();
    }


    public void onEvent(String event) {

    }
}
