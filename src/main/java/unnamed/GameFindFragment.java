/*
 * Hosts the game discovery screen: a five-page tab pager, a search bar whose hint cycles through
 * hot keywords, a download button with a badge, and a button that opens the side drawer. On create
 * it restores the last stored user unless the account preference reads "logout". It also loads hot
 * keywords from the local database on one background task and starts a second task that posts one
 * keyword every three seconds to a handler. The handler writes the keyword into the search hint
 * and keeps it, so a tap on the search bar can pass it to the search activity.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GameFindFragment extends BaseFragment {
	public static final String REDPOINT_ACTION="com.jalvaza.lewan.redpoint";
	private static final int MSG_SEARCH_HINT=1;
	private ImageView leftScreenButton;
	private LinearLayout searchLayout;
	private ViewPager viewPager;
	private TextView searchText;
	private DownloadBadgeButton downloadButton;
	/**
	 * Page fragments in tab order; the pager adapter holds this same list.
	 */
	private ArrayList<Fragment> pages;
	private RelativeLayout titleLayout = null;
	private DragLayout dragLayout;
	/**
	 * Kept apart from pages so setSidebarOpen can reach it; null until initViewPager runs.
	 */
	private FindBoutiqueFragment boutiqueFragment;

	/**
	 * Must be called before the left screen button is tapped, because its click handler calls
	 * dragLayout.open() with no null check.
	 */
	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	private List<SearchHotKeyBean> hotKeys = new ArrayList<SearchHotKeyBean>();
	/**
	 * Written by loadHotKeys and read by the polling loop, each on its own background task; the
	 * synchronized wrapper makes each single add, size and get call atomic.
	 */
	private List<String> hotKeywords=java.util.Collections.synchronizedList(new ArrayList<String>());
	// 当前页面最热的关键词,查询
	private String hotSearchKeyword;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the fragment. When the keyword equals the search button label,
	 * hotSearchKeyword becomes empty, so the search screen gets no hot word.
	 */
	private Handler hintHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SEARCH_HINT:
					// Skips the update once the fragment has lost its activity, or before
					// initViews has found the search text view.
					if (getActivity()!=null && searchText!=null) {
						searchText.setText(getContext().getString(R.string.search_title_name, msg.obj.toString()));
						if (!msg.obj.toString().equals(getContext().getString(R.string.main_booksearch_btn))) {
							hotSearchKeyword=msg.obj.toString();
						}else {
							hotSearchKeyword="";
						}
					}

					break;
			}
		}
	};

	/**
	 * Loop flag for the hint task: cleared in onDetach and set again in onResume.
	 */
	private boolean polling=true;
	@Override
	public void onDetach() {
		super.onDetach();
		polling=false;

		// 通过反射清空子FragmentManager
		try {
			// getChildFragmentManager builds a new manager when this field is null, so a later
			// attach does not reuse the old one. A missing field or denied access is rethrown as a
			// RuntimeException, which makes the detach fail.
			Field field = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the last user in the stored list current. The preference defaults to "logout", so
		// with no saved account name nothing is restored even when users exist.
		ArrayList<UserInfo> userInfos = UserInfoDB.getInstance().getUserInfos();
		if (userInfos != null && userInfos.size() > 0 && !"logout".equals(PrefsUtils.get(getActivity(), "tag_account_name", "tag_account_name", "logout"))) {
			AccountManager.getInstance().setCurrentUser(userInfos.get(userInfos.size() - 1));
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				loadHotKeys();
			}
		});
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Each keyword is posted after a three second wait, and with no keywords the loop
				// waits three seconds before checking again. Example: with keywords A and B, the
				// hint shows A at about 3 s, B at 6 s and A again at 9 s. Size and get are read on
				// every step, so keywords that loadHotKeys adds partway through a pass join that
				// pass.
				while (polling) {
					try {
						if (hotKeywords.isEmpty()) {
							Thread.sleep(3000);
						}
						for (int i=0;i<hotKeywords.size();i++){
							Thread.sleep(3000);
							// A new Message for each keyword; obj carries the keyword string,
							// which the handler reads through toString.
							Message message = new Message();
							message.what = MSG_SEARCH_HINT;
							message.obj = hotKeywords.get(i);
							hintHandler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						// An interrupt only prints the trace; the loop goes on while polling is
						// true.
						e.printStackTrace();
					}
				}
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.findPageShown = true;
		// Sets the hint loop's flag again and refreshes the download badge each time the page
		// comes back; downloadButton exists only after initViews.
		polling=true;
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
		pages = new ArrayList<Fragment>();
		boutiqueFragment = new FindBoutiqueFragment();
		pages.add(boutiqueFragment);
		pages.add(new NewGameFragment());
		pages.add(new HotGameParentFragment());
		pages.add(new CategoryMainFragment());
		pages.add(new TopicFragment(viewPager));
		// A limit of 5 is at least the page count minus one, so the pager keeps every page alive
		// once it has been created. The adapter uses the child fragment manager, so the pages
		// belong to this fragment.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(new GameFindPagerAdapter(getChildFragmentManager(),pages));
		viewPager.setCurrentItem(0);
		// Tab labels come from getPageTitle, so game_find_titles needs an entry for each page.
		SlidingTabLayout tabs = (SlidingTabLayout) rootView.findViewById(R.id.rl_fragment_title);
		tabs.setCustomTabView(R.layout.tab_indicator_new,android.R.id.text1);
		tabs.setCustomIndicatorCorner(DensityUtils.dpToPx(getContext(),1));
		tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(viewPager);

	}

	private void initStatistics() {
		ApiRequests.StatApi.reportCrackList();
	}

	public void loadHotKeys() {
		// Reads the stored hot keys for argument 1 and appends their names. hotKeywords is not
		// cleared first, so each call adds to what earlier calls left.
		hotKeys =SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(1);
		for (int i=0;i<hotKeys.size();i++)
		{
			hotKeywords.add(hotKeys.get(i).getName());
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.game_find;
	}

	@Override
	protected void initViews() {
		// Finds views and wires the clicks; initViewPager runs here, so the pager and
		// boutiqueFragment exist only after this.
		downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
		leftScreenButton = (ImageView) rootView.findViewById(R.id.iv_left_screen_game_find);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);

		titleLayout.setTag("download");

		searchText = (TextView) rootView.findViewById(R.id.main_search_text);

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
				Analytics.onEvent(getContext(),"GameDownloadManagerClicked");
			}
		});
		initViewPager();
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the hint keyword (null before the first hint arrives, empty for the
				// default label) with type_search 1, then slides the search screen in from the
				// top.
				Intent intent = new Intent(getActivity(), GameSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hot_search", hotSearchKeyword);
				bundle.putInt("type_search", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				Analytics.onEvent(getContext(),"GameSearchingClicked");
				getActivity().overridePendingTransition(R.anim.push_top_in, -1);
			}
		});

		leftScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dragLayout.open();
			}
		});

	}

	/**
	 * The main screen's drawer opened or closed: the boutique page's ad stops while it is open. No
	 * effect until initViewPager has created the boutique page.
	 */
	public void setSidebarOpen(boolean open) {
		if (boutiqueFragment != null) {
			boutiqueFragment.setAdPlaying(!open);
		}
	}

	public void setCurrentPage(int currentIndex) {
		// viewPager exists only after initViews. The check skips a page change when that index is
		// already shown.
		if(viewPager.getCurrentItem()!=currentIndex){
			viewPager.setCurrentItem(currentIndex);
		}
	}

	@Override
	protected void onViewReady(View view, int available) {

	}

	@Override
	protected void onDataLoaded() {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * An inner class, so its constructor reads the titles through the enclosing fragment's
	 * resources and needs the fragment attached. It keeps the list it is given by reference.
	 */
	public class GameFindPagerAdapter extends FragmentPagerAdapterBase {
		ArrayList<Fragment> fragments = null;

		private String[] titles = null;

		public GameFindPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			titles = getResources().getStringArray(R.array.game_find_titles);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// An index past the end falls back to the first page; createFragment has no such
			// check.
			return position<fragments.size()?fragments.get(position):fragments.get(0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Throws if the titles array is shorter than the page list.
			return titles[position];
		}

		@Override
		protected Fragment createFragment(int position) {
			return fragments.get(position);
		}
	}


}
