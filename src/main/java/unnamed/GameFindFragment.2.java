package unnamed;

import android.support.v4.app.FragmentManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面Fragment
 */
public class GameFindFragment extends BaseFragment {


    public static final String REDPOINT_ACTION = "com.jalvaza.lewan.redpoint";//红点消息
    private final static int MSG_UPDATE_TITLE = 1;
    private BoutiqueFragment boutiqueFragment;
    private ImageView leftScreenIcon;
    private DownloadBadgeButton downloadButton;
    private TextView searchText;
    private RelativeLayout titleRoot = null;

    private List<SearchHotKeyBean> hotKeyBeans = new ArrayList<>();
    private List<String> hotKeywords = new ArrayList<>();
    private String hotSearchText;

    private ViewPager viewPager;
    private LinearLayout searchLayout;

    private DragLayout dragLayout;

    /**
     * Created on the main thread, so its messages run there; the rotator thread posts keywords
     * here instead of touching views itself.
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_TITLE) {
                // Messages can still arrive after detach, and the string lookups below need an
                // attached context.
                if (getActivity() != null) {
                    if (searchText != null) {
                        searchText.setText(getContext().getString(R.string.search_title_name, msg.obj.toString()));
                        // The default search-button text is not a real keyword, so the search
                        // screen gets an empty hint for it.
                        if (!msg.obj.toString().equals(getContext().getString(R.string.main_booksearch_btn))) {
                            hotSearchText = msg.obj.toString();
                        } else {
                            hotSearchText = "";
                        }
                    }
                }
            }
        }
    };

    private ArrayList<Fragment> fragments;

    private boolean running = true;

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The rotator checks this only between full passes, so it may post one more round of
        // keywords after detach.
        running = false;
        try {
            // Clears the support library's private child manager so a reattach builds a fresh one
            // instead of reusing one bound to the old activity. If the field is renamed in the
            // support library, detach throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<UserInfo> userInfos = UserInfoDB.getInstance().getUserInfos();
        // Restores the most recently stored user, unless the saved account name is "logout", which
        // is also the default when nothing is stored.
        if (userInfos != null && userInfos.size() > 0 && !"logout".equals(PrefsUtils.get(getActivity(), "tag_account_name", "tag_account_name", "logout"))) {
            AccountManager.getInstance().setCurrentUser(userInfos.get(userInfos.size() - 1));
        }
        // Loading runs off the main thread; the rotator starts at the same time and picks up
        // keywords as they are appended.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadHotKeywords();
            }
        }).start();
        new Thread(new HotKeywordRotator()).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.findPageShown = true;
        // Re-arms the flag cleared in onDetach; no rotator thread is started here.
        running = true;
        downloadButton.updateBadge();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
        fragments = new ArrayList<>();

        boutiqueFragment = new BoutiqueFragment();
        fragments.add(boutiqueFragment);
        fragments.add(new NewGameFragment());
        fragments.add(new HotFragment());
        fragments.add(new GameCategoryMainFragment());
        fragments.add(new TopicFragment());

        // With five pages and a limit of 5, every page stays alive once created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new GameFindPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Cases follow the order of the fragments list above; reorder both together.
                switch (position) {
                    case 0:  //推荐
                        Analytics.onEvent(getContext(), "OnclickFindBoutiqueFragment");
                        break;
                    case 1:
                        Analytics.onEvent(getContext(), "OnclickFindNewGameFragment");
                        break;
                    case 2:
                        Analytics.onEvent(getContext(), "OnclickFindHotFragment");
                        break;
                    case 3:
                        Analytics.onEvent(getContext(), "OnclickGameCategoryMain");
                        break;
                    case 4: //专题
                        Analytics.onEvent(getContext(), "OnclickTopicFragment");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab titles come from the adapter's getPageTitle, so setViewPager must run after
        // setAdapter.
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.rl_fragment_title);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        slidingTabLayout.setCustomIndicatorCorner(DensityUtils.dpToPx(getContext(), 1.0F));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void reportCrackList() {
        ApiRequests.StatApi.reportCrackList();
    }


    @Override
    public int getLayoutId() {
        return R.layout.game_find;
    }

    public void loadHotKeywords() {
        // Appends to hotKeywords without clearing it, so each call adds the names again.
        hotKeyBeans = SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(1);
        for (int i = 0; i < hotKeyBeans.size(); i++) {
            hotKeywords.add(hotKeyBeans.get(i).getName());
        }
    }

    @Override
    protected void initViews() {
        downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
        leftScreenIcon = (ImageView) rootView.findViewById(R.id.iv_left_screen_game_find);
        titleRoot = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);
        titleRoot.setTag("download");
        searchText = (TextView) rootView.findViewById(R.id.main_search_text);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Game_DownLoadActivity.class)
                        .putExtra("jump2management", 2));
                Analytics.onEvent(getContext(), "GameDownloadManagerClicked");
            }
        });

        initViewPager();
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), GameSearchActivity.class);
                Bundle bundle=new Bundle();
                // Null until a keyword has been shown, and empty while the default text is shown.
                bundle.putString("hot_search",hotSearchText);
                bundle.putInt("type_search",1);
                intent.putExtras(bundle);
                startActivity(intent);
                Analytics.onEvent(getContext(), "GameSearchingClicked");
                // Must follow startActivity to apply to that transition.
                getActivity().overridePendingTransition(R.anim.push_top_in, -1);
            }
        });
        leftScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDragLayout must have been called before the first click.
                dragLayout.open();
            }
        });
    }
    /**
     * Has no effect until initViewPager has created the boutique page.
     */
    public void setBoutiqueAdPlaying(boolean playing) {
        if (boutiqueFragment != null) {
            boutiqueFragment.setAdPlaying(playing);
        }
    }

    /**
     * Needs initViews to have run; the call is skipped when the page is already current.
     */
    public void showPage(int index) {
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onViewClicked(View view, int viewId) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void loadData() {

    }


    public class GameFindPagerAdapter extends FragmentPagerAdapterBase {


        ArrayList<Fragment> fragments = null;
        private String[] titles = null;

        /**
         * titles must hold at least as many entries as fragments, since getPageTitle indexes it
         * directly.
         */
        public GameFindPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            titles = getResources().getStringArray(R.array.game_find_titles);

        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end fall back to the first page.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            return fragments.get(0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        protected Fragment createFragment(int position) {
            return fragments.get(position);
        }

    }

    /**
     * 轮播热搜词之 run方法
     */
    public class HotKeywordRotator implements Runnable {

        @Override
        public void run() {
            // Posts one keyword every 3 s, so a full pass over 5 keywords takes 15 s. running is
            // checked only between passes.
            while (running) {
                try {
                    for (int i = 0; i < hotKeywords.size(); i++) {
                        Thread.sleep(3000);
                        Message msg = new Message();
                        msg.what = MSG_UPDATE_TITLE;
                        msg.obj = hotKeywords.get(i);
                        titleHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends only the current pass; the loop continues while running is
                    // true.
                    e.printStackTrace();
                }

            }
        }
    }
}
