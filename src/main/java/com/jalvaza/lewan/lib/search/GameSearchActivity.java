/*
 * Runs a search screen for games or articles: initViews binds the views and input listeners,
 * initData picks the search type and builds the adapters and the matching ApiTask, and every
 * search path ends in search(), which stores the keyword as history (type 2) and runs the task for
 * pageIndex. Results come back through the LoadCallback methods, which fill gameItems or articles
 * and update the visible panels. Hot keywords (type 1) and history are read on a TaskExecutor
 * thread and handed back to the main thread. A local broadcast marks shared games and can start
 * their download.
 */
package com.jalvaza.lewan.lib.search;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.view.KeywordsFlow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.GameListAdapter;
import unnamed.ConfirmDialog;
import unnamed.DownloadManager;
import unnamed.LoadCallback;
import unnamed.InformationSearchTask;
import unnamed.ApiTask;
import unnamed.GameSearchTask;
import unnamed.ImageLoader;
import unnamed.DialogFactory;
import unnamed.GoogleServicesHelper;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.InformationListAdapter;
import unnamed.SearchTipsAdapter;
import unnamed.SearchTipsManager;
import unnamed.SearchHistoryAdapter;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.Analytics;

/**
 * The activity is its own LoadCallback, pull-to-refresh listener and last-item listener, so page 1
 * reloads and next-page loads share the same pageIndex, loading and isContinue fields.
 */
public class GameSearchActivity extends FragmentActivity implements LoadCallback, PullToRefreshBase.OnLastItemVisibleListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Intent extra key that holds the search type; TYPE_GAME and TYPE_ARTICLE are the two values
	 * that select an adapter and a task.
	 */
	public static final String TYPE_SEARCH = "type_search";
	public static final int TYPE_GAME = 1;
	public static final int TYPE_ARTICLE = 2;

	protected static final String pageName = "GameSearchActivity";

	/**
	 * Backs gameAdapter. It is cleared on a page-1 result and appended to on later pages, and it
	 * is also searched by package name when a share broadcast arrives.
	 */
	private LinkedList<GameListItemInfo> gameItems;
	private TextView resultText;
	private ImageButton clearButton;
	private EditText searchEdit;
	private Button cancelButton;
	private ImageView backImage;

	private GameListAdapter gameAdapter;

	private RelativeLayout historyLayout;
	private ListView historyList;
	private List<SearchHotKeyBean> historyKeys;
	private SearchHistoryAdapter historyAdapter;
	private RelativeLayout clearHistoryLayout;
	private List<SearchHotKeyBean> hotKeys;
	/**
	 * Names taken from the type-1 hot keys; filled on a worker thread before being passed to
	 * feedHotKeywords on the UI thread.
	 */
	private List<String> hotKeywords = new ArrayList<String>();
	private KeywordsFlow keywordsFlow;
	private ListView tipsList;
	/**
	 * Replaced on every text change, so the tips click listener always reads the list that is
	 * currently shown.
	 */
	private List<String> tipKeywords = new ArrayList<String>();
	private SearchTipsAdapter tipsAdapter;
	private PullToRefreshListView resultList;
	private LinearLayout loadingLayout;
	private ImageView progressImage;
	private LinearLayout errorLayout;
	/**
	 * True from the time a request is sent until onSuccessLoad or onFailLoad runs; it blocks
	 * next-page loads and the clear button while a request is in flight.
	 */
	private boolean loading = false;
	/**
	 * True while the box is empty, so the push-in animation on the tips list plays only on the
	 * first character typed after clearing.
	 */
	private boolean firstInput = true;

	/**
	 * The layout's own hint; the cancel button compares against it to tell an empty box from one
	 * that shows a hot_search hint.
	 */
	private String defaultHint = "";
	private String searchKeyword;
	private String keyword;
	/**
	 * 1-based page sent to the task; reset to 1 by every fresh search and increased by one for
	 * each next-page load.
	 */
	private int pageIndex = 1;
	private SearchHotKeyBeanDB searchHotKeyDb;
	private InputMethodManager inputMethodManager;
	private ApiTask searchModel;
	private Context context;

	/**
	 * Value of the last response's getIsContinue; only 1 allows onLastItemVisible to fetch another
	 * page.
	 */
	private int isContinue;
	private LayoutInflater layoutInflater;
	private Animation pushInAnimation;
	private ShareReceiver shareReceiver;
	private int searchType;
	private InformationListAdapter articleAdapter;
	private List<InformationInfo> articles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves fullscreen and tints the status bar before the layout is inflated.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main_theme_color).init();
		setContentView(R.layout.game_search_layout);

		// initViews must come first: initData uses resultList, historyList, tipsList and
		// searchEdit, which are only found there.
		initViews();

		initData();

		registerShareReceiver();
	};

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The type decides both the adapter set on resultList and the task built in initModel.
			searchType = extras.getInt(TYPE_SEARCH);
		} else {
			searchType = TYPE_GAME;
		}
		pushInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in);

		gameItems = new LinkedList<GameListItemInfo>();
		hotKeys = new ArrayList<SearchHotKeyBean>();

		searchHotKeyDb = SearchHotKeyBeanDB.getInstance();

		// The same page code 9 is passed to both adapters and is the only pageFrom value the
		// ShareReceiver acts on.
		gameAdapter = new GameListAdapter(context, gameItems, 9, false, resultList);
		resultList.setOnRefreshListener(this);
		resultList.setOnLastItemVisibleListener(this);

		historyKeys = new ArrayList<SearchHotKeyBean>();
		historyAdapter = new SearchHistoryAdapter(context, historyKeys, searchEdit);

		historyList.setAdapter(historyAdapter);

		tipsAdapter = new SearchTipsAdapter(tipKeywords, context, searchEdit);
		tipsList.setAdapter(tipsAdapter);

		loadHistory();

		// when resource is information
		articles = new ArrayList<InformationInfo>();
		articleAdapter = new InformationListAdapter(context, articles, 9);

		// Only one adapter is attached; the other is created but left unused for this screen.
		if (searchType == TYPE_GAME) {
			resultList.setAdapter(gameAdapter);
		}else if (searchType == TYPE_ARTICLE) {
			resultList.setAdapter(articleAdapter);
		}

		initModel();
	}

	private void initViews() {
		layoutInflater = LayoutInflater.from(this);

		defaultHint = getString(R.string.search_search_text_default_hint);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Set before the init helpers below run, because they pass context to AnimationUtils and
		// adapters.
		context = this;

		loadingLayout = (LinearLayout) findViewById(R.id.today_refresh);
		progressImage = (ImageView) findViewById(R.id.img_sina_progress);
		((AnimationDrawable) progressImage.getDrawable()).start();

		// -------------hot keywords and auto tips --------------
		initHotKeywords();
		initSearchEdit();
		// -------------search relative start------------------
		initSearchButtons();
		// -------------history relative start----------------
		historyList = (ListView) findViewById(R.id.lst_history);
		historyLayout = (RelativeLayout) findViewById(R.id.rl_search_history);

		resultList = (PullToRefreshListView) findViewById(R.id.lst_result);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (searchType == TYPE_GAME) {
					// For games, position 0 is the pull-to-refresh header, so list position 1 maps
					// to item 0; positions past the adapter count (such as a footer) are ignored.
					position = position - 1;// 0是header
					if (position >= gameAdapter.getCount()) {
						return;
					}
					GameListItemInfo info = (GameListItemInfo) gameAdapter.getItem(position);
					if (info != null) {
						Intent intent = new Intent();
						intent.setClass(context, GameDetailActivity.class);
						intent.putExtra("id", info.getId());
						intent.putExtra("from", "search");
						intent.putExtra("game", info);
						startActivity(intent);

					}
				} else if (searchType == TYPE_ARTICLE) {
					// For articles, the header count is read from the inner ListView, and the
					// index is checked against both bounds before use.
					position = position - resultList.getRefreshableView().getHeaderViewsCount();
					if (position < articles.size() && articles.size() > 0 && position >= 0) {
						Intent intent = new Intent(context, ArticleWebViewActivity.class);
						intent.putExtra("resource_id", articles.get(position).getId());
						context.startActivity(intent);
					}
				}

			}
		});

		resultList.setOnScrollListener(ImageLoader.getScrollListener());

		clearHistoryLayout = (RelativeLayout) findViewById(R.id.rl_history_clean);
		clearHistoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCleanHistoryDialog();
			}
		});

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				pageIndex = 1;
				// Reads the current historyKeys field, which loadHistory replaces after each
				// successful search.
				searchKeyword = historyKeys.get(i).getName();

				loadingLayout.setVisibility(View.VISIBLE);
				searchFirstPage();
				tipsList.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 侦听输入框输入内容变化，自动提示关键字等
	 */
	private void initSearchEdit() {
		tipsList = (ListView) findViewById(R.id.lst_auto_tips);
		// Assigns the push-in animation to the tips list at start-up; onTextChanged starts the
		// shared pushInAnimation on the first character typed.
		tipsList.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));

		searchEdit = (EditText) findViewById(R.id.edt_search);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// An optional hot_search extra replaces the hint, and the cancel button may search it
			// when the box is empty.
			String searchHint = extras.getString("hot_search");
			if (!TextUtils.isEmpty(searchHint)) {
				searchEdit.setHint(searchHint);
			}
		}
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				// Handles the keyboard's search or send action and a hardware Enter; returning
				// true consumes the event so the IME does not act on it again.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					searchKeyword = searchEdit.getText().toString().trim();
					if ("".equals(searchKeyword)) {
						ToastUtils.show(context, "请输入搜索关键字");
					} else {
						keywordsFlow.setVisibility(View.GONE);
						tipsList.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
						searchFirstPage();
					}

					return true;
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including the setText calls made by search(), so
				// searchKeyword always tracks the trimmed box text.
				searchKeyword = searchEdit.getText().toString().trim();
				// An empty box shows hot keywords and history and hides tips; any text swaps to
				// the tips list fed by SearchTipsManager for the trimmed keyword.
				if (TextUtils.isEmpty(s)) {
					firstInput = true;
					clearButton.setVisibility(View.GONE);
					tipsList.setVisibility(View.GONE);
					keywordsFlow.setVisibility(View.VISIBLE);
					historyLayout.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
					tipKeywords = SearchTipsManager.getInstance().getTips(searchKeyword);

					tipsAdapter.setData(tipKeywords);
					// Scrolls the tips list back to its first row for every new set of tips.
					tipsList.setSelection(0);

					tipsList.setVisibility(View.VISIBLE);
					keywordsFlow.setVisibility(View.GONE);
					historyLayout.setVisibility(View.GONE);

					if (firstInput) {
						tipsList.setAnimation(pushInAnimation);
						pushInAnimation.start();
					}
					firstInput = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// setText here fires the watcher, which reopens the tips list; search() hides it
				// again once the request is sent.
				searchKeyword = tipKeywords.get(i);
				searchEdit.setText(searchKeyword);
				if (!"".equals(searchKeyword)) {

					loadingLayout.setVisibility(View.VISIBLE);

					searchFirstPage();
				}
			}
		});
	}

	/**
	 * Loads type-1 hot keys from the database on a worker thread; feedHotKeywords runs on the UI
	 * thread only when at least one name was found.
	 */
	private void initHotKeywords() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				hotKeys = SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(1);
				for (int i = 0; i < hotKeys.size(); i++) {
					hotKeywords.add(hotKeys.get(i).getName());
				}
				if (hotKeywords.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							feedHotKeywords(hotKeywords);
						}
					});
				}
			}
		});
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordLayout);
		keywordsFlow.setOnItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only TextView children carry a keyword; the text is written into the box and
				// read back trimmed, so a blank keyword shows the toast instead of searching.
				if (v instanceof TextView) {
					keyword = ((TextView) v).getText().toString();
					searchEdit.setText(keyword);
					searchKeyword = searchEdit.getText().toString().trim();
					if ("".equals(searchKeyword)) {
						ToastUtils.show(context, "请输入搜索关键字");
					} else {
						inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
						loadingLayout.setVisibility(View.VISIBLE);
						searchFirstPage();
					}
				}
			}
		});
	}

	/**
	 * Builds the ApiTask that matches searchType and registers this activity to receive its
	 * results.
	 */
	public void initModel() {
		switch (searchType) {
		case TYPE_GAME:
			searchModel = new GameSearchTask();
			break;
		case TYPE_ARTICLE:
			searchModel = new InformationSearchTask();
			break;
		default:
			break;
		}
		searchModel.setListener(this);
	}

	/**
	 * Every fresh search (enter key, tips, history, hot words, cancel button, pull refresh) comes
	 * through here, so results always restart at page 1.
	 */
	private void searchFirstPage() {
		pageIndex = 1;

		search();
	}

	/**
	 * Next-page loads call this directly with pageIndex already raised. The keyword is saved as
	 * type-2 history before the request; with AppConfig.networkType of -1, nothing is sent and the
	 * loading overlay is hidden.
	 */
	private void search() {
		if (AppConfig.networkType != -1) {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			searchHotKeyDb.insertKey(searchKeyword, 2);
			// setText triggers onTextChanged, which shows the tips list; hiding tipsList must
			// follow this call or the tips would stay over the results.
			searchEdit.setText(searchKeyword);
			tipsList.setVisibility(View.GONE);

			// Sends the keyword, page and a fixed "0" argument; the reply arrives in onSuccessLoad
			// or onFailLoad.
			searchModel.execute(searchKeyword, pageIndex, "0");

			loading = true;
			searchEdit.setSelection(searchKeyword.length());// 将编辑文本框的光标定位于关键字末
		} else {
			ToastUtils.show(context, "网络连接错误，请检查网络");
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void initSearchButtons() {
		resultText = (TextView) findViewById(R.id.ibtn_result_text);
		clearButton = (ImageButton) findViewById(R.id.ibtn_clear);
		errorLayout = (LinearLayout) findViewById(R.id.err_layout);

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a request is in flight, so the result views are not hidden under a
				// response that is still on its way.
				if (loading) {
					return;
				}
				searchEdit.setText("");
				resultText.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
			}
		});

		cancelButton = (Button) findViewById(R.id.btn_cancel);

		// Despite its name, this button runs a search: an empty box with the default hint only
		// toasts, while an empty box with a hot_search hint searches for the hint text.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKeyword = searchEdit.getText().toString().trim();

				String hintStr = searchEdit.getHint().toString();
				if ("".equals(searchKeyword) && hintStr.equals(defaultHint)) {
					ToastUtils.show(context, "请输入搜索关键字");
				} else {
					if (TextUtils.isEmpty(searchKeyword))// 补全关键字为热词，捕捉bug
						searchKeyword = hintStr;

					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					loadingLayout.setVisibility(View.VISIBLE);
					searchFirstPage();
				}
			}
		});

		backImage = (ImageView) findViewById(R.id.img_return);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Refreshes the game rows on return (for example after a download changed their state), then
	 * resumes analytics timing and the adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (gameAdapter != null)
			gameAdapter.notifyDataSetChanged();
		Analytics.onResume(this);
		Analytics.onPageStart(pageName);
		gameAdapter.resume();
	}

	@Override
	public void onDestroy() {
		// Releases the game adapter and drops the local share receiver so it is not left
		// registered after the activity is gone.
		super.onDestroy();
		if (gameAdapter != null) {
			gameAdapter.release();
		}
		unregisterShareReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause(this);
		Analytics.onPageEnd(pageName);
		gameAdapter.pause();
	}

	/**
	 * KeywordsFlow填充随机热词
	 * 
	 * @param arr
	 */
	private void feedHotKeywords(List<String> arr) {
		// Shows at most 8 distinct hot keywords in random order. Indices are drawn until an unused
		// one appears and bool marks it used; since the loop stops at arrLength, a free index
		// always remains. With 5 names all 5 are fed shuffled; with 20 names, 8 distinct ones are
		// fed.
		int count = 8;
		List<Integer> tempList = new ArrayList<Integer>();
		int arrLength = arr.size();
		Random random = new Random();
		boolean[] bool = new boolean[arrLength];
		int randInt = 0;
		for (int i = 0; i < count && i < arrLength; i++) {
			do {
				randInt = random.nextInt(arrLength);
			} while (bool[randInt]);
			bool[randInt] = true;
			tempList.add(randInt);
		}
		for (int i = 0; i < tempList.size(); i++) {
			int tempInt = tempList.get(i);
			keywordsFlow.feedKeyword(arr.get(tempInt));
		}
	}

	private void showCleanHistoryDialog() {
		ConfirmDialog dlg = new ConfirmDialog(this);
		dlg.setContentText(R.string.search_clean_check);
		dlg.setTitle(R.string.dialog_prompt);
		dlg.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes every type-2 entry, which is the same type that search() inserts and
				// loadHistory reads, then hides the history panel.
				searchHotKeyDb.deleteSearchKeyList(2);
				historyLayout.setVisibility(View.GONE);
			}
		}, R.string.cancel, null);
		dlg.show();
	}

	private void loadHistory() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// historyKeys is replaced on the worker thread, and the list the database returns
				// is reversed before the main-thread handler shows it.
				historyKeys = searchHotKeyDb.getSearchHotKeyBeanInfo(2);
				Collections.reverse(historyKeys);
				handler.sendEmptyMessage(MSG_SHOW_HISTORY);

			}
		});
	}

	protected final static int MSG_SHOW_HISTORY = 2;
	/**
	 * Created on the main thread during construction, so MSG_SHOW_HISTORY is handled on the UI
	 * thread; an empty history hides the panel instead of showing an empty list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_HISTORY:
				if (historyKeys.size() == 0) {
					historyLayout.setVisibility(View.GONE);
				} else {
					historyAdapter.setData(historyKeys);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		// Set to 1 so a later last-item event may load more even if the previous result said no
		// more.
		isContinue = 1;
		searchFirstPage();
	}

	@Override
	public void onLastItemVisible() {
		// Stops paging when the last response said there is no more or a request is still running,
		// so scrolling does not send duplicate page requests.
		if (isContinue != 1 || loading) {
			return;
		}
		pageIndex++;
		search(); // 最后一条显示的时候，自动加载
	}

	/**
	 * Sets is_share to 1 on every loaded game with that package name, not just the first.
	 */
	private void markShared(String packageName) {
		for (GameListItemInfo info : gameItems) {
			if (TextUtils.equals(info.getPackage_name(), packageName)) {
				info.setIs_share(1);
			}
		}
	}

	private void registerShareReceiver() {
		// 注册广播接收器
		if (shareReceiver == null) {
			shareReceiver = new ShareReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jalvaza.lewan.share.movie");
			LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
		}
	}

	private void unregisterShareReceiver() {
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}

	class ShareReceiver extends BroadcastReceiver {
		private ShareReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the share action and only when the intent carries a game; pageFrom 9
			// either opens the disk dialog (is_direct_down 0) or starts the download at once, and
			// other values only mark the game shared.
			if (intent.getAction().equals("com.jalvaza.lewan.share.movie")) {
				int pageFrom = intent.getIntExtra("params_share_movie_page_from", 0);
				GameListItemInfo info = (GameListItemInfo) intent
						.getSerializableExtra("params_share_movie_recource_info");
				if (info != null) {
					markShared(info.getPackage_name());
					switch (pageFrom) {
					case 9:
						if (info.getIs_direct_down() == 0) {
							DialogFactory.showDiskDialog(GameSearchActivity.this.context, info);
						} else {
							startDownload(info.getPackage_name());
						}
						break;

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Uses the last loaded game whose package matches. Because from is fixed at 14, the switch
	 * below always yields "topicapps" as the source. Without a network, only a toast is shown.
	 */
	private void startDownload(String packageName) {
		if (AppConfig.networkType != -1) {
			GameListItemInfo item = null;
			for (int i = 0; i < gameItems.size(); i++) {
				GameListItemInfo info = gameItems.get(i);
				if (packageName.equals(info.getPackage_name())) {
					item = info;
				}
			}

			String source = "";
			int from = 14;// TOPIC;
			switch (from) {
			case 10:
				source = "play_list";
				break;
			case 9:
				source = "search";
				break;
			case 18:
				source = "online";
				break;
			case 3:
				source = "crack_list";
				break;
			case 4:
			case 19:
				source = "hanization_list";
				break;
			case 6:
				source = "best_list";
				break;
			case 14:
				source = "topicapps";
				break;
			}

			if (item != null) {
				DownloadManager.getInstance().startDownload(item, source);
				// Sent as a global broadcast through the application context, unlike the local
				// share broadcast this activity listens for.
				BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));

				if (item.getIs_need_google_services() == 1) {
					GoogleServicesHelper.getInstance(BSApplication.mContext).check();
				}
			}
		} else {
			ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onPreLoad(int reqId) {
	}

	@Override
	public void onSuccessLoad(int reqId, Object data) {
		// Clears the pull-to-refresh state and loading flag first, so a null or foreign response
		// still unblocks paging and the clear button.
		resultList.onRefreshComplete();

		loadingLayout.setVisibility(View.GONE);
		loading = false;
		if (data != null) {
			// Responses whose request id is not the current task's are skipped, but history is
			// still reloaded below.
			if (reqId == searchModel.getId()) {
				if (searchType == TYPE_GAME) {
					GameSearchResponse response = (GameSearchResponse) data;

					if (response.getData() != null) {
						// Page 1 replaces earlier results and shows the server total (a total of
						// 25 reads "25个结果"); later pages only append.
						if (pageIndex == 1) {
							gameItems.clear();
							resultText.setVisibility(View.VISIBLE);
							resultText.setText(response.getTotal() + "个结果");
						}

						gameItems.addAll(response.getData());
						if (gameItems.size() > 0) {
							gameAdapter.notifyDataSetChanged();
							if (pageIndex == 1)
								resultList.getRefreshableView().setSelection(0);
							resultList.setVisibility(View.VISIBLE);
							resultList.getRefreshableView().setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
						} else {
							resultList.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
						}

						// The server decides whether more pages exist; with isContinue 1 the
						// footer shows loading-more and onLastItemVisible may fetch the next page.
						isContinue = response.getIsContinue();
						if (isContinue == 1) {
							resultList.showLoadingMore();
						} else {
							resultList.showNoMore();
						}

						// 底部显示已全部加载完成
						if (pageIndex == 1 && isContinue != 1) {
							resultList.hideFooter();
						}
						historyLayout.setVisibility(View.GONE);
						keywordsFlow.setVisibility(View.GONE);
					} else {
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						resultText.setText("0个结果");
					}
				} else if (searchType == TYPE_ARTICLE) {
					// Same flow as games, except the page-1 count text is made visible but not set
					// from a total.
					InformationListResponse response = (InformationListResponse) data;

					if (response.getData() != null) {
						if (pageIndex == 1) {
							articles.clear();
							resultText.setVisibility(View.VISIBLE);
						}

						articles.addAll(response.getData());
						if (articles.size() > 0) {
							articleAdapter.notifyDataSetChanged();
							if (pageIndex == 1)
								resultList.getRefreshableView().setSelection(0);
							resultList.setVisibility(View.VISIBLE);
							resultList.getRefreshableView().setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
						} else {
							resultList.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
						}

						isContinue = response.getIsContinue();
						if (isContinue == 1) {
							resultList.showLoadingMore();
						} else {
							resultList.showNoMore();
						}

						// 底部显示已全部加载完成
						if (pageIndex == 1 && isContinue != 1) {
							resultList.hideFooter();
						}
						historyLayout.setVisibility(View.GONE);
						keywordsFlow.setVisibility(View.GONE);
					} else {
						loadingLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						resultText.setText("0个结果");
					}
				}
				
			}
			// Reloads history so the keyword saved by search() appears once the panel is shown
			// again.
			loadHistory();
		}
	}

	@Override
	public void onExceptionLoad(int reqId, Exception e) {
		// Exceptions are routed into the failure path with error code 0 and no message.
		onFailLoad(reqId, 0, null);
	}

	/**
	 * Only resets the refresh state, overlay and loading flag; pageIndex and the existing results
	 * stay as they were.
	 */
	@Override
	public void onFailLoad(int reqId, int errCode, String msg) {
		resultList.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		loading = false;
	}

}
