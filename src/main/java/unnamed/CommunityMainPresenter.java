package unnamed;

import android.support.v4.app.FragmentTransaction;

import android.support.v4.app.FragmentManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.meldario.libcommunity.R;

/**
 * Hosts four tab fragments in R.id.game_replace_root. Each fragment is kept in a field once
 * created.
 */
public class CommunityMainPresenter extends BasePresenter<CommunityMainActivity> {

    private final CommunityMainActivity activity;
    public BlockFragment blockFragment;
    public CommunityNewFragment communityFragment;
    public AttentionPostFragment attentionFragment;
    public CommunityMineFragment mineFragment;

    // 当前选择的tab
    private int currentTab;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public CommunityMainPresenter(CommunityMainActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    /**
     * showDefaultFragment must run first because it sets fragmentManager, and the tab listener
     * reads that field on every selection.
     */
    public void setupBottomBar(BottomNavigationBar bottomBar) {

        showDefaultFragment();
        bottomBar.a(1);
        bottomBar.b(1);
        bottomBar.e(R.color.white);
        bottomBar.a(new BottomNavigationBar.a() {
            @Override
            public void a(int position) {
                // A fragment is created only on the first selection of its tab. Later selections
                // reuse the stored instance.
                currentTab = position;
                fragmentTransaction = fragmentManager.a();
                // Every fragment created so far goes through hideFragments before the selected
                // position is handled.
                hideFragments(fragmentTransaction);
                // Positions 0 to 3 follow the order the tab items are registered below. Any other
                // position leaves only the hideFragments calls in the transaction.
                switch (position) {
                    case 0: if (blockFragment == null) {
                        blockFragment = BlockFragment.newInstance();
                        fragmentTransaction.a(R.id.game_replace_root, blockFragment);
                    } else {
                        fragmentTransaction.c(blockFragment);
                    }
                    break;
                    case 1:
                        if (communityFragment == null) {
                            communityFragment = CommunityNewFragment.newInstance();
                            fragmentTransaction.a(R.id.game_replace_root, communityFragment);
                        } else {
                            fragmentTransaction.c(communityFragment);
                        }
                        break;
                    case 2:
                        if (attentionFragment == null) {
                            attentionFragment = AttentionPostFragment.newInstance();
                            fragmentTransaction.a(R.id.game_replace_root, attentionFragment);
                        } else {
                            fragmentTransaction.c(attentionFragment);
                        }
                        break;
                    case 3:
                        if (mineFragment == null) {
                            mineFragment = CommunityMineFragment.newInstance();
                            fragmentTransaction.a(R.id.game_replace_root, mineFragment);
                        } else {
                            fragmentTransaction.c(mineFragment);
                        }
                        break;
                }
                fragmentTransaction.i();
            }

            @Override
            public void b(int position) {

            }

            @Override
            public void c(int position) {

            }
        });
        // The registration order fixes the positions the switch uses: 0 block, 1 community, 2
        // attention, 3 mine.
        bottomBar.a(new BottomTabItem(R.drawable.btn_lw_sq_bankuai_pressed, activity.getString(R.string.community_tab_block)).b(R.color.game_tab_index_select).a(R.drawable.btn_lw_sq_bankuai_normal).d(R.color.game_tab_index_normal))
                .a(new BottomTabItem(R.drawable.main_ic_game_focus, activity.getString(R.string.community_tab_community)).b(R.color.game_tab_index_select).a(R.drawable.main_ic_game_normal).d(R.color.game_tab_index_normal))
                .a(new BottomTabItem(R.drawable.btn_lw_sq_gz_pressed, activity.getString(R.string.community_tab_attention)).b(R.color.game_tab_index_select).a(R.drawable.btn_lw_sq_gz_normal).d(R.color.game_tab_index_normal))
                .a(new BottomTabItem(R.drawable.main_ic_user_focus, activity.getString(R.string.community_tab_mine)).b(R.color.game_tab_index_select).a(R.drawable.main_ic_user_normal).d(R.color.game_tab_index_normal))
                .f(currentTab);

        bottomBar.a();
        bottomBar.h(1);
    }

    /**
     * The null checks skip tabs that were never opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (blockFragment != null) {
            transaction.b(blockFragment);
        }
        if (communityFragment != null) {
            transaction.b(communityFragment);
        }
        if (attentionFragment != null) {
            transaction.b(attentionFragment);
        }
        if (mineFragment != null) {
            transaction.b(mineFragment);
        }
    }

    private void showDefaultFragment() {
        // The community fragment for position 1 is created up front. Selecting tab 1 later
        // therefore reuses it instead of creating a second one.
        communityFragment = CommunityNewFragment.newInstance();
        fragmentManager = activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.game_replace_root, communityFragment);
        fragmentTransaction.i();
    }


    public void onEvent(String event) {

    }
}
