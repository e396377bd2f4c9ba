/*
 * Builds the boutique recommendation page: a list header that holds two banner pagers, an article
 * title row and a container of content blocks, above a paged "best" game list. loadData resets the
 * shared collections and the page number, then calls loadRecommend. On success that rebinds both
 * banners, builds the content blocks only while blocks is still empty, and then calls loadBest,
 * which fills bestItems page by page and puts a category grid in the footer once the server
 * reports no more pages. Per-block adapters are gathered in adapters so that onResume and onPause
 * can start and stop them together. A local broadcast receiver marks shared games and may start
 * their download.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import android.support.v4.content.LocalBroadcastManager;
import android.support.annotation.NonNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.InScrollGridView;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.common.view.LineChartView;
import com.jalvaza.lewan.lib.common.view.PopView;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.SoleActivity;
import com.jalvaza.lewan.lib.resource.TypeVipActivity;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;
import com.jalvaza.lewan.lib.resource.dao.GameBlock;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueCrackActivity;
import com.jalvaza.lewan.lib.resource.newservice.NewGameActivity;
import com.jalvaza.lewan.lib.resource.online.OnlineGameActivity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;
import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 发现->精品推荐
 */
public class FindBoutiqueFragment extends BaseFragment implements LineChartView.OnDrawPointListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * recommendBanner pages the slideshow built by bindRecommendSlideshow; adBanner is the top ad
	 * carousel that bindTopBanner fills and setAdPlaying starts or stops.
	 */
	private BannerViewPager recommendBanner, adBanner;
	private PullToRefreshListView pullRefreshList;
	/**
	 * Holds the block list of the first successful recommend response; once it is non-empty, later
	 * refreshes skip rebuilding the content blocks.
	 */
	private List<GameBlock> blocks;
	private TextView articleTitleView;
	private LinearLayout articleTitleLayout, contentContainer;
	/**
	 * Filled from the first article block that has entries; only its first article is shown in the
	 * header.
	 */
	private List<InformationInfo> articles;
	private GameListAdapter listAdapter;
	/**
	 * Indexed by drawPoint with the chart point index, so it must hold an entry for every index
	 * the chart reports.
	 */
	private List<GameListItemInfo> chartItems = new ArrayList<GameListItemInfo>();
	/**
	 * Backing list of the main pull-to-refresh adapter: cleared when page 1 loads and appended for
	 * later pages, and searched by package name when a share broadcast arrives.
	 */
	private LinkedList<GameListItemInfo> bestItems = new LinkedList<GameListItemInfo>();
	/**
	 * Pop views created by drawPoint; the list scroll state switches their text focus on or off.
	 */
	private ArrayList<PopView> popViews = new ArrayList<PopView>();
	private AnimationSet popAnimation;
	/**
	 * One-based page number for loadBest. loadData and onRefresh reset it to 1, and
	 * onLastItemVisible increments it.
	 */
	private int page;
	private LinearLayout refreshLayout;
	private GameNoNetworkShow noNetworkView;
	/**
	 * Categories gathered from type 3 blocks and shown as the footer grid once the best list has
	 * no more pages.
	 */
	private List<CategorySubBean> categories;

	/**
	 * Every GameListAdapter created for the content blocks. It is created in loadData, so the
	 * loops over it in onResume and onPause depend on loadData having run first.
	 */
	private ArrayList<GameListAdapter> adapters;
	private TransIndicator adIndicator;
	private ShareMovieReceiver shareReceiver;
	/**
	 * 0 when the left tab of the tab block is shown, 1 when the right one is; the "more" button
	 * reads it to choose which list to open.
	 */
	private int selectedTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A null item is ignored. The detail screen gets the id, a source tag and the item itself.
	 */
	private void openGameDetail(GameListItemInfo item, String from) {
		if (item == null) {
			return;
		}
		Intent i = new Intent();
		i.setClass(getContext(), GameDetailActivity.class);
		i.putExtra("id", item.getId());
		i.putExtra("from", from);
		i.putExtra("game", item);
		startActivity(i);
	}

	/**
	 * 根据推荐数据填充内容区块
	 */
	private void showRecommend(RecommendResponse response) {
		// Reads fixed positions: block 1 and block 3 become subject blocks, and block 2 is paired
		// with the must-play block in the tab block. Block 0 is not used here, and the generic
		// loop starts at 4. The list must have at least four blocks, and blocks 1 and 3 must have
		// items, or this throws. loadRecommend catches that and falls back to rebuildRecommend.
		List<GameBlock> list = response.getList();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createSubjectBlock(layoutInflater, list.get(1)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(createTabBlock(layoutInflater, list.get(2), response.getMust_play_list()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(createSubjectBlock(layoutInflater, list.get(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The first three blocks go in as one vertical group, so if an exception occurs inside
		// them nothing has been added to the container yet.
		contentContainer.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int i = 4; i < list.size(); i++) {
			GameBlock serviceInfo = list.get(i);
			View view = null;
			// Dispatch by type: 0 becomes a subject card, 1 a titled list, and 2 only updates the
			// header article row because createArticleBlock returns null. 3 adds categories
			// without a view. Any other type is skipped.
			if (serviceInfo.getType() == 0) {
				view = createSubjectBlock(layoutInflater, serviceInfo);
			} else if (serviceInfo.getType() == 1) {
				view = createListBlock(layoutInflater, serviceInfo);
			} else if (serviceInfo.getType() == 2) {
				view = createArticleBlock(serviceInfo);
			} else if (serviceInfo.getType() == 3) {
				categories.addAll(serviceInfo.getCategory_list());
			}
			if (view != null) {
				// List blocks get a bottom margin of half of 10dp; all other blocks get a 10dp top
				// margin. At density 2, dp10 is 20 px, so a list block gets 10 px below it.
				int dp10 = DensityUtils.dpToPx(getContext(), 10.0F);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (serviceInfo.getType() == 1) {
					lp.setMargins(0, 0, 0, dp10 / 2);
				} else {
					lp.setMargins(0, dp10, 0, 0);
				}
				contentContainer.addView(view, lp);
			}
		}
		// Starts every adapter in adapters, including those from the tab block and the list blocks
		// just created.
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).startListening();
		}
	}

	/**
	 * Fallback layout that treats every block, including indexes 0 to 3, by its type alone. The
	 * container is cleared first, so anything a failed showRecommend had already added is dropped.
	 */
	private void rebuildRecommend(RecommendResponse response) {
		contentContainer.removeAllViews();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		List<GameBlock> serviceInfos = response.getList();
		for (GameBlock serviceInfo : serviceInfos) {
			View view = null;
			if (serviceInfo.getType() == 0) {
				view = createSubjectBlock(layoutInflater, serviceInfo);
			} else if (serviceInfo.getType() == 1) {
				view = createListBlock(layoutInflater, serviceInfo);
			} else if (serviceInfo.getType() == 2) {
				view = createArticleBlock(serviceInfo);
			} else if (serviceInfo.getType() == 3) {
				categories.addAll(serviceInfo.getCategory_list());
			}
			if (view != null) {
				int dp10 = DensityUtils.dpToPx(getContext(), 10.0F);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (serviceInfo.getType() == 1) {
					lp.setMargins(0, 0, 0, dp10 / 2);
				} else {
					lp.setMargins(0, dp10, 0, 0);
				}
				contentContainer.addView(view, lp);
			}
		}
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).startListening();
		}
	}

	/**
	 * Both blocks' lists live in one inflated view, and the left list is selected at first. Each
	 * list is copied into its own LinkedList so that the click handler and the adapter index the
	 * same items.
	 */
	private View createTabBlock(LayoutInflater layoutInflater, final GameBlock leftBlock, final GameBlock rightBlock) {
		View view;
		view = layoutInflater.inflate(R.layout.boutique_list_top, null);
		final TextView tabLeft = (TextView) view.findViewById(R.id.tab_left);
		final TextView tabRight = (TextView) view.findViewById(R.id.tab_right);
		final TextView btnMore = (TextView) view.findViewById(R.id.tv_more_game);
		if (!TextUtils.isEmpty(leftBlock.getName())) {
			tabLeft.setText(leftBlock.getName());
		}
		if (!TextUtils.isEmpty(rightBlock.getName())) {
			tabRight.setText(rightBlock.getName());
		}
		setTabSelected(tabLeft, true);
		// One pause-on-scroll listener from the image loader is shared by both lists.
		PauseOnScrollListener listener = ImageLoader.getScrollListener();
		final InScrollListView listLeft = (InScrollListView) view.findViewById(R.id.lst_left);
		listLeft.setOnScrollListener(listener);
		final LinkedList<GameListItemInfo> leftItems = new LinkedList<GameListItemInfo>();
		leftItems.addAll(leftBlock.getList());
		bindItemClick(listLeft, leftItems);
		GameListAdapter leftAdapter = new GameListAdapter(getContext(), leftItems, 6, false, listLeft);
		listLeft.setAdapter(leftAdapter);

		final InScrollListView listRight = (InScrollListView) view.findViewById(R.id.lst_right);
		listRight.setOnScrollListener(listener);
		final LinkedList<GameListItemInfo> rightItems = new LinkedList<GameListItemInfo>();
		rightItems.addAll(rightBlock.getList());
		bindItemClick(listRight, rightItems);
		GameListAdapter rightAdapter = new GameListAdapter(getContext(), rightItems, 6, false, listRight);
		listRight.setAdapter(rightAdapter);

		// Registered so the lifecycle callbacks and showRecommend start and stop these two
		// adapters.
		adapters.add(leftAdapter);
		adapters.add(rightAdapter);

		tabLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(getContext(), "OnclickFindChildTabNewGame");
				listLeft.setVisibility(View.VISIBLE);
				listRight.setVisibility(View.GONE);
				setTabSelected(tabLeft, true);
				setTabSelected(tabRight, false);
				// selectedTab is a fragment field, so it records the last tab clicked in whichever
				// tab block was touched.
				selectedTab = 0;
			}
		});

		tabRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(getContext(), "OnclickFindChildTabNewBt");
				listLeft.setVisibility(View.GONE);
				listRight.setVisibility(View.VISIBLE);
				setTabSelected(tabLeft, false);
				setTabSelected(tabRight, true);
				selectedTab = 1;
			}
		});

		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab == 0) {
					NewGameActivity.startNew(getContext());
				} else {
					NewGameActivity.startHot(getContext());
				}
			}
		});
		return view;
	}

	/**
	 * Switches between the selected style (blue text on the selected tab drawable) and the normal
	 * style (grey text on the plain tab drawable).
	 */
	private void setTabSelected(TextView textView, boolean selected) {
		if (selected) {
			textView.setTextColor(getResources().getColor(R.color.color_249dec));
			textView.setBackgroundResource(R.drawable.find_boutique_subtab_select);
		} else {
			textView.setTextColor(getResources().getColor(R.color.color_858585));
			textView.setBackgroundResource(R.drawable.find_boutique_subtab);
		}
	}

	/**
	 * Only fills articles when it is still empty, so the first article block that has entries
	 * decides the header row. The row opens the first article, or is hidden when there are none.
	 * It returns null so callers add no view for this block.
	 */
	private View createArticleBlock(GameBlock serviceInfo) {
		if (articles.size() == 0) {
			List<InformationInfo> list = serviceInfo.getArticle_list();
			articles.addAll(list);
		}
		if (articles.size() > 0) {
			final InformationInfo guide = articles.get(0);
			articleTitleView.setText(guide.getTitle());
			articleTitleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ArticleWebViewActivity.class);
					intent.putExtra("resource_id",guide.getId());
					startActivity(intent);
				}
			});
			articleTitleLayout.setVisibility(View.VISIBLE);
		} else {
			articleTitleLayout.setVisibility(View.GONE);
		}
		return null;
	}

	@NonNull
	private View createListBlock(LayoutInflater layoutInflater, GameBlock serviceInfo) {
		PauseOnScrollListener listener = ImageLoader.getScrollListener();
		View view = layoutInflater.inflate(R.layout.boutique_list_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title_boutique_list_item);
		if (TextUtils.isEmpty(serviceInfo.getName())) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(serviceInfo.getName());
		}

		InScrollListView listView = (InScrollListView) view.findViewById(R.id.lst_game_boutique_list_item);
		listView.setOnScrollListener(listener);
		LinkedList<GameListItemInfo> bestItems = new LinkedList<GameListItemInfo>();
		final List<GameListItemInfo> items = serviceInfo.getList();
		bestItems.addAll(items);
		bindItemClick(listView, bestItems);
		GameListAdapter listAdapter = new GameListAdapter(getContext(), bestItems, 6, false, listView);
		adapters.add(listAdapter);
		listView.setAdapter(listAdapter);
		return view;
	}

	@NonNull
	private View createSubjectBlock(LayoutInflater layoutInflater, GameBlock serviceInfo) {
		final GameListItemInfo item = serviceInfo.getList().get(0);
		View view = layoutInflater.inflate(R.layout.boutique_subject_item, null);
		View rlTitle = view.findViewById(R.id.ll_title_boutique_subject_item);
		TextView textView = (TextView) view.findViewById(R.id.tv_title_boutique_subject_item);
		TextView desView = (TextView) view.findViewById(R.id.tv_des_boutique_subject_item);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_subject_boutique_subject_item);
		View paddingView = view.findViewById(R.id.view_padding);

		textView.setText(serviceInfo.getName());
		desView.setText(item.getDescription());
		ImageLoader.display(imageView, item.getPic_url(), 1);

		if (TextUtils.equals(serviceInfo.getName(), "新品首发")) {
			TextView timeView = (TextView) view.findViewById(R.id.tv_time_boutique_subject_item);
			timeView.setText(DateFormatter.format(new Date().getTime()));
			rlTitle.setVisibility(View.VISIBLE);
			paddingView.setVisibility(View.GONE);
		} else if (TextUtils.equals(serviceInfo.getName(), "必玩精品")) {
			rlTitle.setVisibility(View.VISIBLE);
			paddingView.setVisibility(View.GONE);
		} else {
			rlTitle.setVisibility(View.GONE);
			paddingView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(getContext(), "OnclickFindBanner");
				if (item.getBanner_type() == 4) {
					GameCategoryItemActivity.start(getContext(), item.getId(), item.getName());
				} else if (item.getBanner_type() == 3) {
					TopicDetailActivity.start(getActivity(), item.getId(), item.getName(), 0);
				} else if (item.getBanner_type() == 2) {
					ArticleWebViewActivity.start(getContext(), item.getId(), false);
				} else {
					GameDetailActivity.start(getContext(), item.getId());
				}
			}
		});
		return view;
	}

	/**
	 * The click position is used directly as an index into items, the same list the adapter was
	 * given.
	 */
	private void bindItemClick(final ListView listView, final List<GameListItemInfo> items) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGameDetail(items.get(position), "best_list");
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_find_boutique;
	}

	/**
	 * Null-safe, so it can be called before initViews has found the banner.
	 */
	public void setAdPlaying(boolean play) {
		if (adBanner != null) {
			if (play) {
				adBanner.startAnim();
			} else {
				adBanner.stopAnim();
			}
		}
	}

	/**
	 * 绑定顶部广告轮播
	 */
	private void bindTopBanner(final List<GameListItemInfo> items) {
		// The indicator is cleared even when items is null. In that case the banner keeps whatever
		// pages it already had.
		adIndicator.removeAllViews();
		if (items != null) {
			if (adBanner != null) {
				// Animation is stopped before new pages are attached. loadRecommend restarts it on
				// the next request.
				adBanner.stopAnim();
			}
			final PageBean config = new PageBean.Builder()
					.setData(items)
					.setIndicator(adIndicator)
					.build();
			adBanner.setPageListener(config, R.layout.item_banner_loop_layout, new PageHelperListener<GameListItemInfo>() {
				@Override
				public void bind(View view, final GameListItemInfo item) {
					ImageView banner = (ImageView) view.findViewById(R.id.loop_icon);
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Analytics.onEvent(getContext(), "OnclickTopAd");
							// Same routing by banner_type as the subject cards, under a different
							// analytics event.
							if (item.getBanner_type() == 4) {
								GameCategoryItemActivity.start(getContext(), item.getId(), item.getName());
							} else if (item.getBanner_type() == 3) {
								TopicDetailActivity.start(getActivity(), item.getId(), item.getName(), 0);
							} else if (item.getBanner_type() == 2) {
								ArticleWebViewActivity.start(getContext(), item.getId(), false);
							} else {
								GameDetailActivity.start(getContext(), item.getId());
							}
						}
					});
					ImageLoader.display(banner, item.getPic_url(), 1);
				}
			});
		}
	}

	@Override
	protected void initViews() {
		// Most of the content lives in a header view added to the pull-to-refresh list, so the
		// banners and blocks scroll together with the best list. rootView must already be inflated
		// here.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.boutique_list_header, null);
		articleTitleView = (TextView) header.findViewById(R.id.tv_article_title_boutique_list_header);
		articleTitleLayout = (LinearLayout) header.findViewById(R.id.ll_article_title_boutique_list_header);
		contentContainer = (LinearLayout) header.findViewById(R.id.ll_content_game_find_boutique);
		refreshLayout = (LinearLayout) rootView.findViewById(R.id.today_refresh);
		noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.today_nonetwork);
		noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
			@Override
			public void reTry() {
				// Retrying repeats the whole recommend request, which is chained to loadBest.
				loadRecommend();
			}
		});

		recommendBanner = (BannerViewPager) header.findViewById(R.id.rcv_horizontal_list);
		adBanner = (BannerViewPager) header.findViewById(R.id.vp_ad_boutique_list_header);
		adBanner.setPageTransformer(true, new ScaleAlphaPageTransformer());
		adIndicator = (TransIndicator) header.findViewById(R.id.indicator_boutique_list_header);

		// These five shortcuts are routed through the fragment as the click listener and handled
		// in onViewClicked.
		header.findViewById(R.id.tv_new_game_vip).setOnClickListener(this);
		header.findViewById(R.id.tv_pojie_boutique_ad).setOnClickListener(this);
		header.findViewById(R.id.tv_net_game_boutique_ad).setOnClickListener(this);
		header.findViewById(R.id.tv_gift_boutique_ad).setOnClickListener(this);
		header.findViewById(R.id.tv_gong_lue_boutique_ad).setOnClickListener(this);

		pullRefreshList = ((PullToRefreshListView) rootView.findViewById(R.id.lst_game_find_boutique));
		pullRefreshList.setOnLastItemVisibleListener(this);
		pullRefreshList.setOnRefreshListener(this);
		ListView listView = pullRefreshList.getRefreshableView();
		listView.addHeaderView(header);
		listView.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.game_find_listview_footer, null));
		// The main adapter wraps the bestItems field directly. loadBest mutates that list and then
		// calls notifyDataSetChanged.
		listAdapter = new GameListAdapter(getContext(), bestItems, 6, false, pullRefreshList);
		pullRefreshList.setAdapter(listAdapter);
		pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView) pullRefreshList.getRefreshableView();
				int headerViewsCount = list.getHeaderViewsCount();
				// List positions count the header first. With one header, a click at position 3
				// opens bestItems[2]. Header clicks give a negative pos, and footer clicks give a
				// pos past the end, so both are ignored.
				int pos = position - headerViewsCount;
				if (pos >= 0 && bestItems.size() > pos) {
					openGameDetail(bestItems.get(pos), "best_list");
				}
			}
		});

		pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Pop text is focused only while the list is idle; touch scrolling and
					// flinging unfocus it.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						setPopsTextFocus(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						setPopsTextFocus(false);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						setPopsTextFocus(false);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Each call restarts the ad animation and rebinds both banners. The content blocks are built
	 * only while blocks is empty, so a pull refresh updates only the banners and the best list. On
	 * failure the loading view is hidden, the no-network view offers a retry, and the message is
	 * shown as a toast.
	 */
	private void loadRecommend() {
		if (adBanner != null) {
			adBanner.startAnim();
		}
		ApiRequests.RecommendApi.fetchRecommend(new ResponseCallback<RecommendResponse>() {
			@Override
			public void onSuccess(RecommendResponse recommendResponse) {
				refreshLayout.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.GONE);
				bindTopBanner(recommendResponse.getBanner());
				bindRecommendSlideshow(recommendResponse.getBest_recommend_slideshow());
				if (blocks.size() == 0) {
					// blocks is assigned before building, so a build that throws and falls back to
					// rebuildRecommend still counts as built.
					blocks = recommendResponse.getList();
					try {
						showRecommend(recommendResponse);
					} catch (Exception e) {
						e.printStackTrace();
						rebuildRecommend(recommendResponse);
					}
				}
				// The best list always loads after the recommend data, using the current page;
				// after a refresh page is 1, so the list is cleared.
				loadBest();
			}

			@Override
			public void onError(int code, String messge) {
				refreshLayout.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.VISIBLE);
				ToastUtils.show(getContext(), messge);
			}
		});
	}

	/**
	 * 推荐轮播的数据绑定，每页两组
	 */
	private void bindRecommendSlideshow(List<GameListItemInfo> list) {
		// The slideshow items are split into two pages. Each page binds to a RecyclerView laid out
		// horizontally that cannot scroll itself, so paging is left to the banner.
		PageBean config = new PageBean.Builder()
				.setData(splitList(list, 2))
				.build();
		recommendBanner.setPageListener(config, R.layout.item_recommend_loop_layout,
				new PageHelperListener<List<GameListItemInfo>>() {
					@Override
					public void bind(View view, List<GameListItemInfo> list) {
						RecyclerView recommendView = (RecyclerView) view;
						BoutiqueListAdapter adapter = new BoutiqueListAdapter(getContext());
						adapter.setRecyclerView(recommendView);
						recommendView.setAdapter(adapter);
						LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
							@Override
							public boolean canScrollHorizontally() {
								return false;
							}
						};
						recommendView.setLayoutManager(manager);
						adapter.setGameList(list);
						// Each bound page gets a fresh adapter that registers its own download
						// receiver.
						adapter.registerDownloadReceiver();
					}
				});
	}

	/**
	 * Cuts list into `splits` contiguous sublists, and the first (size % splits) of them get one
	 * extra item. For 5 items and 2 splits: mod is 1 and number is 2, giving subList(0,3) and then
	 * subList(3,5). For 4 items the result is [0,2) and [2,4). An empty list gives two empty
	 * sublists, and splits of 0 divides by zero. The results are subList views backed by the
	 * original list.
	 */
	private <T> List<List<T>> splitList(List<T> list, int splits) { // 用list来存放
		List<List<T>> lists = new ArrayList<>();
		int mod = list.size() % splits;
		int number = list.size() / splits;
		int i = 0;
		if (mod > 0) {
			for (int j = 0; j < splits; j++) {
				List<T> strings;
				if (j < mod) {
					strings = list.subList(j * number + i, (j + 1) * number + i + 1);
					i++;
				} else {
					strings = list.subList(j * number + i, (j + 1) * number + i);
				}
				lists.add(strings);
			}
		} else {
			for (int j = 0; j < splits; j++) {
				List<T> strings = list.subList(j * number, (j + 1) * number);
				lists.add(strings);
			}
		}
		return lists;
	}

	private void loadBest() {
		// Requests the current page with fixed extra arguments. On success it ends the refresh
		// spinner, clears bestItems only for page 1 and appends the new data. isContinue of 1
		// keeps load-more on; any other value shows the end state and builds the category footer.
		// On error only a toast is shown, and page keeps its incremented value.
		ApiRequests.RecommendApi.fetchBestList(page, "", 7, 10, new ResponseCallback<CategoryItemResponse>() {
			@Override
			public void onSuccess(CategoryItemResponse bestListResponse) {
				refreshLayout.setVisibility(View.GONE);
				noNetworkView.setVisibility(View.GONE);
				pullRefreshList.onRefreshComplete();
				if (page == 1) {
					bestItems.clear();
				}
				bestItems.addAll(bestListResponse.getData());
				if (bestListResponse.getIsContinue() == 1) {
					pullRefreshList.showLoadingMore();
				} else {
					pullRefreshList.showNoMore();
					RelativeLayout rl = (RelativeLayout) pullRefreshList.findViewById(R.id.rl_footer_view_game_find_listview_footer);
					// The footer slot is emptied first, so reaching the end again replaces the
					// grid instead of stacking a second one.
					rl.removeAllViews();
					int dp5 = DensityUtils.dpToPx(getContext(), 5.0F);
					InScrollGridView gridView = new InScrollGridView(getContext());
					gridView.setNumColumns(4);
					gridView.setSelector(R.color.transparent);
					gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					gridView.setVerticalSpacing(dp5);
					gridView.setPadding(0, dp5, 0, dp5);
					// A four-column grid over the same categories list that the click handler
					// below indexes by position.
					gridView.setAdapter(new CategoryFootAdapter(getContext(), categories));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(dp5 * 2, dp5, dp5 * 2, dp5);
					rl.addView(gridView, lp);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getContext(), GameCategoryItemActivity.class);
							CategorySubBean bean = categories.get(position);
							String name = bean.getName();
							intent.putExtra("categoryId", bean.getCid());
							intent.putExtra("tv_name", name);
							intent.putExtra("type", bean.getType());
							startActivity(intent);
						}
					});
				}
				// Runs for every page, including one that reached the end, after bestItems has
				// changed.
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int code, String messge) {
				ToastUtils.show(getContext(), messge);
			}
		});
	}

	@Override
	protected void loadData() {
		adapters = new ArrayList<GameListAdapter>();
		blocks = new ArrayList<GameBlock>();
		articles = new ArrayList<InformationInfo>();
		categories = new ArrayList<CategorySubBean>();
		page = 1;
		noNetworkView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		loadRecommend();
		registerShareReceiver();
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the view-level adapter is released.
		unregisterShareReceiver();
		if (listAdapter != null) {
			listAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewClicked(View view, int id) {
		if (id == R.id.tv_pojie_boutique_ad) {
			Analytics.onEvent(getContext(), "OnclickFindCrack");
			startActivity(new Intent(getContext(), Find_BoutiqueCrackActivity.class));
		} else if (id == R.id.tv_net_game_boutique_ad) {
			Analytics.onEvent(getContext(), "OnclickOnlineGame");
			startActivity(new Intent(getContext(), OnlineGameActivity.class));
		} else if (id == R.id.tv_gift_boutique_ad) {
			Analytics.onEvent(getContext(), "OnclickBtGame");
			startActivity(new Intent(getContext(), SoleActivity.class));
		} else if (id == R.id.tv_gong_lue_boutique_ad) {
			Analytics.onEvent(getContext(), "OnclickGift");
			startActivity(new Intent(getContext(), GiftActivity.class));
		} else if (id == R.id.tv_new_game_vip) {
			Analytics.onEvent(getContext(), "OnclickTypeVip");
			startActivity(new Intent(getContext(), TypeVipActivity.class));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Applies the focus flag to every pop view created so far.
	 */
	private void setPopsTextFocus(boolean focus) {
		int size = popViews.size();
		for (int i = 0; i < size; i++) {
			popViews.get(i).isTextFocused(focus);
		}
	}

	@Override
	public void drawPoint(Point position, final int index) {
		int dp35 = DensityUtils.dpToPx(getContext(), 35.0F);
		popAnimation = new AnimationSet(false);
		ScaleAnimation growAnimation = new ScaleAnimation(0, 1.2f, 0, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		ScaleAnimation shrinkAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		popAnimation.addAnimation(growAnimation);
		popAnimation.addAnimation(shrinkAnimation);
		popAnimation.setDuration(300);
		int w = DensityUtils.dpToPx(getContext(), 95.0F);
		int h = DensityUtils.dpToPx(getContext(), 50.0F);

		final PopView popView = new PopView(getContext());
		final GameListItemInfo item = chartItems.get(index);
		popView.setInfo(item);
		new RelativeLayout.LayoutParams(w, h).setMargins(position.x - w / 2, position.y - h + dp35, 0, 0);
		popView.startAnimation(popAnimation);
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click records the item's package under the line-chart event and opens the game
				// detail with "line_chart" as the source.
				Analytics.onEvent("line_chart_click", item.getPackage_name());
				Intent i = new Intent(getContext(), GameDetailActivity.class);
				i.putExtra("id", item.getId());
				i.putExtra("from", "line_chart");
				startActivity(i);
			}
		});

		// The new pop view is kept so that scroll state changes reach it.
		if (!popViews.contains(popView)) {
			popViews.add(popView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
			listAdapter.startListening();
		}
		if (adapters != null) {
			for (GameListAdapter listAdapter : adapters) {
				listAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < adapters.size(); i++) {
				adapters.get(i).startListening();
			}
		}
		Analytics.onResume(getContext());
		Analytics.onPageStart("Find_BoutiqueFragment");
	}

	@Override
	public void onPause() {
		// Stops the adapters that onResume started. Unlike onResume, it has no null checks.
		super.onPause();
		Analytics.onPause(getContext());
		Analytics.onPageEnd("Find_BoutiqueFragment");
		listAdapter.stopListening();
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).stopListening();
		}
	}

	@Override
	public void onLastItemVisible() {
		// Moves to the next page and loads it. loadBest appends because page is no longer 1.
		page++;
		loadBest();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting page to 1 makes the chained loadBest clear bestItems before adding the first
		// page.
		page = 1;
		loadRecommend();
	}

	/**
	 * 分享之后开始下载对应的游戏
	 */
	private void handleSharedApp(String packageName) {
		// Works only when networkType is not -1; otherwise it shows a toast. The loop has no
		// break, so the last item in bestItems with a matching package wins. fromPage is fixed at
		// 14, so source is always "topicapps". With no match nothing is downloaded. A match starts
		// the download, broadcasts the red-point action, and checks for Google services when the
		// item needs them.
		if (AppConfig.networkType != -1) {
			GameListItemInfo gameInfo = null;
			for (int i = 0; i < bestItems.size(); i++) {
				GameListItemInfo item = bestItems.get(i);
				String pkName = item.getPackage_name();
				if (packageName.equals(pkName)) {
					gameInfo = item;
				}
			}
			String source = "";

			int fromPage = 14;
			switch (fromPage) {
				case 18:
					source = "online";
					break;
				case 3:
					source = "crack_list";
					break;
				case 9:
					source = "search";
					break;
				case 4:
					source = "hanization_list";
					break;
				case 6:
					source = "best_list";
					break;
				case 10:
					source = "play_list";
					break;
				case 14:
					source = "topicapps";
					break;
				case 19:
					source = "hanization_list";
					break;
			}

			if (gameInfo != null) {
				DownloadManager.getInstance().startDownload(gameInfo, source);
				BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
				if (gameInfo.getIs_need_google_services() == 1) {
					GoogleServicesHelper helper = GoogleServicesHelper.getInstance(BSApplication.mContext);
					helper.check();
				}
			}
		} else {
			ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
		}
	}

	private void registerShareReceiver() {
		// The null check keeps a second loadData from registering a second receiver.
		// unregisterShareReceiver clears the field so registering can happen again.
		if (shareReceiver == null) {
			shareReceiver = new ShareMovieReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jalvaza.lewan.share.movie");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(shareReceiver, filter);
		}
	}

	private void unregisterShareReceiver() {
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}

	private void markShared(String pkg) {
		// Marks every item in bestItems with that package as shared, not only the first.
		for (GameListItemInfo game : bestItems) {
			if (TextUtils.equals(game.getPackage_name(), pkg)) {
				game.setIs_share(1);
			}
		}
	}

	/**
	 * Listens for the share-movie local broadcast. It marks the shared package in bestItems and,
	 * only when the page extra is 6, either shows the disk dialog when the item is not a direct
	 * download or starts the download through handleSharedApp. Items missing from the extra are
	 * ignored, and the page defaults to 0, which skips the download path.
	 */
	class ShareMovieReceiver extends BroadcastReceiver {

		private ShareMovieReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvaza.lewan.share.movie")) {
				GameListItemInfo item = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
				int page = intent.getIntExtra("params_share_movie_page_from", 0);
				if (item != null) {
					markShared(item.getPackage_name());
					if (6 == page) {
						if (item.getIs_direct_down() == 0) {
							DialogFactory.showDiskDialog(getContext(), item);
						} else {
							handleSharedApp(item.getPackage_name());
						}
					}
				}
			}
		}
	}

	@Override
	public void onEmpty() {

	}
}
