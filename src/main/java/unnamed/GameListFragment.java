/*
 * Shows a paged, pull-to-refresh list of games for one page type and opens the game detail screen
 * on tap. initLoader uses the type to pick one of three ApiTask classes. loadList sends that task
 * the page number and the last loaded id, and the LoadCallback methods merge each response into
 * the items list that GameListAdapter draws from. needLoad prevents overlapping requests: loadList
 * clears it and every result callback sets it again. A local broadcast about a finished share
 * marks matching items; for the page type that started the share, it then opens the disk dialog or
 * starts the download.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameListFragment extends BaseFragment implements LoadCallback,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private int type;
	private boolean showTime;
	private static final String TAG = "ajj";
	private Context context;
	private PullToRefreshListView listView;
	private GameListAdapter adapter;
	/**
	 * The adapter is built around this same list in initData, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private LinkedList<GameListItemInfo> items;
	/**
	 * 数据加载任务
	 */
	private ApiTask loader;
	/**
	 * 已加载的最后一个游戏id
	 */
	private String lastId;
	/**
	 * 数据加载回调处理Handler
	 */
	private Handler handler;
	/**
	 * 数据加载的页数
	 */
	private int page;

	/**
	 * 是否需要加载
	 */
	private boolean needLoad;

	/**
	 * 网络错误时显示的界面
	 */
	private GameNoNetworkShow noNetworkView;
	/**
	 * 加载数据时的界面
	 */
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private int from;
	// 是否还有数据
	private int isContinue;
	/**
	 * 从哪个页面打开的详情页
	 */
	private String fromSource;
	private ShareReceiver shareReceiver;

	private String classifyId;

	private int tab;

	public GameListFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public GameListFragment(int type, boolean showTime, int from) {
		super();
		this.type = type;
		this.showTime = showTime;
		this.from = from;
		// Must come after type is assigned, because initLoader switches on the field rather than
		// on its argument.
		this.initLoader(type);
	}

	@SuppressLint("ValidFragment")
	public GameListFragment(int type, boolean showTime, int from,
			String classifyId, int tab) {
		super();
		this.type = type;
		this.showTime = showTime;
		this.from = from;
		this.classifyId = classifyId;
		this.tab = tab;
		this.initLoader(type);
	}

	// 按页面类型选择加载任务
	private void initLoader(int type2) {
		switch (this.type) {
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
		case 25:
		case 26:
			loader = new CategoryItemPagedTask();
			loader.setListener(this);
			break;

		case 3:
		case 4:
		case 5:
		case 10:
		case 19:
			loader = new CategoryListTask();
			loader.setListener(this);
			break;
		case 15:
		case 16:
		case 17:
		case 18:
			loader = new CategoryItemTask();
			loader.setListener(this);
			break;
		default:
			// Other types have no task; loadList then shows the no-network view.
			if (loader != null) {
				loader.setListener(this);
			}
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.gamelist_fragment_layout;
	}

	public void setRefreshMode(PullToRefreshBase.Mode mode) {
		// Needs initViews to have run first; listView is null before that.
		listView.setMode(mode);
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lst_game);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.getRefreshableView()
				.setSelector(R.drawable.item_background_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports positions one higher than the matching index in items, so the
				// first game arrives as 1 and maps to index 0; positions outside the items, such
				// as the header, are ignored.
				position--;
				if (items != null && items.size() > 0
						&& position < items.size() && position >= 0) {
					Intent i = new Intent();
					// For these two types, a start timestamp still in the future (both values in
					// milliseconds) tells the detail screen that downloading is not allowed yet.
					if (type == 15
							|| type == 16) {
						if (System.currentTimeMillis() <= items.get(position)
								.getStar_timestamp()) {
							i.putExtra("extra_can_downloaded",
									false);
						}
					}
					i.setClass(context, GameDetailActivity.class);
					i.putExtra("id", items.get(position).getId());
					if (!TextUtils.isEmpty(fromSource))
						i.putExtra("from", fromSource);
					startActivity(i);
				}
			}

		});

		// 图片加载监听
		PauseOnScrollListener listener = ImageLoader.getScrollListener();
		listView.setOnScrollListener(listener);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
		loadingImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			@Override
			public void reTry() {
				// Retries only when a network is known and this type has a loader; otherwise only
				// a toast appears.
				if (AppConfig.networkType != -1 && loader != null) {
					noNetworkView.setVisibility(View.GONE);
					showLoading();
					loadList();
				} else {
					ToastUtils.show(context, R.string.str_game_cant_connect);
				}
			}
		});
	}

	@Override
	protected void onItemBound(View v, int index) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
		}
		unregisterShareReceiver();
	}

	@Override
	public void onStop() {
		adapter.stop();
		super.onStop();
	}

	@Override
	protected void initData() {
		context = this.getActivity();
		// items must exist before the adapter takes it. The values below start a fresh first page,
		// and needLoad must be true or loadList would return at once.
		items = new LinkedList<GameListItemInfo>();
		adapter = new GameListAdapter(context, items, type, showTime, listView);
		listView.setAdapter(adapter);
		registerShareReceiver();
		lastId = "";
		needLoad = true;
		page = 1;
		isContinue = 1;
		listView.hideFooter();
		showLoading();
		loadList();
	}

	private void loadList() {
		// With no network, no loader, or a request still pending, this stops the spinner and ends
		// any pull-to-refresh. It shows the no-network view only when nothing is loaded yet.
		if (AppConfig.networkType == -1 || loader == null || !needLoad) {
			hideLoading();
			if (items.isEmpty()) {
				listView.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
			}
			listView.onRefreshComplete();
			return;
		}
		noNetworkView.setVisibility(View.GONE);

		// Each task takes its arguments in its own order, so each call must match its task.
		if (loader instanceof CategoryItemPagedTask)
			loader.execute(page, from, lastId, type);
		else if (loader instanceof CategoryListTask)
			loader.execute(page, from, classifyId, tab,
					lastId);
		else if (loader instanceof CategoryItemTask)
			loader.execute(type, lastId, page, from);
		// Cleared after sending; onSuccessLoad, onFailLoad and onExceptionLoad set it back.
		needLoad = false;
	}

	@Override
	public void onLastItemVisible() {
		if (AppConfig.networkType != -1) {
			// While a page is on its way the next one is neither asked for nor counted.
			if (needLoad) {
				page++;
				loadList();
			}
		} else {
			ToastUtils.show(context, R.string.str_game_cant_connect);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Resets to the first page. If a request is still pending, needLoad is false and loadList
		// only ends the refresh animation.
		lastId = "";
		page = 1;
		isContinue = 1;
		listView.hideFooter();
		loadList();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onSuccessLoad(int requestId, Object result) {
		listView.onRefreshComplete();
		hideLoading();
		if (result != null) {
			// A result carrying any other request id is not merged.
			if (requestId == loader.getId()) {
				CategoryItemResponse response = (CategoryItemResponse) result;
				isContinue = response.getIsContinue();
				ArrayList<GameListItemInfo> pageItems = response.getData();

				// isContinue 1 means more pages exist, so the footer shows the loading-more row;
				// any other value shows the no-more row.
				if (isContinue == 1) {
					listView.showLoadingMore();
				} else {
					listView.showNoMore();
				}
				// The first page replaces the list; if it is also the last page, the footer is
				// hidden.
				if (page == 1) {
					items.clear();
					if (isContinue != 1) {
						listView.hideFooter();
					}
				}
				this.appendItems(pageItems);
				if (!items.isEmpty()) {
					lastId = items.getLast().getId();
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				needLoad = true;
			}
		} else {
			ToastUtils.show(context, R.string.str_game_detail_load_error);
			needLoad = true;
		}
		// Runs after hideLoading has made the list visible, so an empty result still ends on the
		// no-network view, which doubles as the empty state.
		updateEmptyState();

	}

	private void updateEmptyState() {
		if (items == null || items.isEmpty()) {
			listView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noNetworkView.setVisibility(View.GONE);
		}
	}

	private void appendItems(List<GameListItemInfo> pageItems) {
		// With a known last id, the new page is cut just after that id. Example: lastId "42" and
		// page ids 40, 41, 42, 43, 44 give index 3, so only 43 and 44 are added. If 42 is the
		// page's last id, index equals size and nothing is added. If 42 is absent, index stays 0
		// and the whole page is added.
		if (!TextUtils.isEmpty(lastId)) {
			int index = 0;
			int size = pageItems.size();
			for (int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty(pageItems.get(i).getId())
						&& TextUtils.equals(lastId, pageItems.get(i).getId())) {
					index = i + 1;
					break;
				}
			}
			if (index != size)
				items.addAll(pageItems.subList(index, size));
		} else {
			// lastId is empty on the first page after initData or a refresh, so the whole page is
			// taken.
			items.addAll(pageItems);

		}
	}

	@Override
	public void onFailLoad(int requestId, int state, String message) {
		// Items stay as they were and loading is allowed again, so a later scroll or refresh can
		// retry.
		needLoad = true;
		listView.onRefreshComplete();
		hideLoading();
		updateEmptyState();

	}

	@Override
	public void onExceptionLoad(int requestId, Exception e) {
		needLoad = true;
		listView.onRefreshComplete();
		hideLoading();
		updateEmptyState();
	}

	@Override
	public void onPreLoad(int requestId) {
	}

	@Override
	public void onPageReady() {
	}

	private void hideLoading() {
		loadingAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		loadingAnimation.start();
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}
	
	/**
	 * Reached only from ShareReceiver. If several items share the package, the last one found is
	 * used; with no match nothing is downloaded, and types not listed below download with an empty
	 * category.
	 */
	private void openDetailByPackage(String packageName) {
		if (AppConfig.networkType != -1) {
			GameListItemInfo itemBean = null;
			for (int i = 0; i < items.size(); i++) {
				GameListItemInfo item = items.get(i);
				if (packageName.equals(item.getPackage_name())) {
					itemBean = item;
				}
			}

			String category = "";
			switch (type) {
			case 9:
				category = "search";
				break;
			case 3:
				category = "crack_list";
				break;
			case 6:
				category = "best_list";
				break;
			case 4:
			case 19:
				category = "hanization_list";
				break;
			case 14:
				category = "topicapps";
				break;
			case 18:
				category = "online";
				break;
			case 10:
				category = "play_list";
				break;
			default:
				break;
			}

			if (itemBean != null) {
				// After the download starts, a broadcast goes out through sendBroadcast rather
				// than the local manager. A game flagged as needing Google services also triggers
				// that check.
				DownloadManager.getInstance().startDownload(itemBean, category);
				BSApplication.mContext.sendBroadcast(new Intent(
						"com.jalvaza.lewan.redpoint"));
				
				if(itemBean.getIs_need_google_services() == 1){
					GoogleServicesHelper.getInstance(context).check();
				}
			}
		} else {
			ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
		}
	}
	private void registerShareReceiver() {
		// The null check keeps a single registration; unregisterShareReceiver clears the field so
		// a later registration can run.
		if (shareReceiver == null) {
			shareReceiver = new ShareReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jalvaza.lewan.share.movie");
			// The app's local broadcasts, so only this app can end a share.
			LocalBroadcastManager.getInstance(context).registerReceiver(shareReceiver, filter);
		}
	}

	private void markShared(String packageName) {
		// Flags every item with that package; rows show the flag on the next notifyDataSetChanged,
		// such as the one in onResume.
		for (GameListItemInfo item : items) {
			if (TextUtils.equals(item.getPackage_name(), packageName)) {
				item.setIs_share(1);
			}
		}
	}

	private void unregisterShareReceiver() {
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}
	class ShareReceiver extends BroadcastReceiver {
		private ShareReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.jalvaza.lewan.share.movie")) {
				int page_from = intent.getIntExtra(
						"params_share_movie_page_from", 0);
				GameListItemInfo item = (GameListItemInfo) intent
						.getSerializableExtra("params_share_movie_recource_info");
				if (item != null) {
					// Marking happens for every page type. The dialog or download below runs only
					// on the page whose type equals the sender's page_from, which reads as 0 when
					// absent.
					markShared(item.getPackage_name());
					if (type == page_from) {
						// is_direct_down 0 shows the disk dialog; any other value starts the
						// download through openDetailByPackage.
						if (item.getIs_direct_down() == 0) {
							DialogFactory.showDiskDialog(GameListFragment.this.context, item);
						} else {
							openDetailByPackage(item.getPackage_name());
						}
					}
				}
			}
		}
	}

}
