/*
 * Runs the main screen: a bottom tab bar that swaps six fragments inside R.id.game_replace_root,
 * and a DragLayout side drawer that shows storage use and offers cache cleaning, setting toggles
 * and account entries. onCreate builds the fragments, tabs and drawer in initViews, then initData
 * starts background work whose results come back to the UI thread as messages on handler, which
 * refreshUI dispatches. currentTab indexes the fragments list, whose order matches the TAB_
 * constants. currentTabView holds the bottom layout whose tag decides which icon changeButton and
 * onResume highlight. ChannelHepaiHelper.isHepaiEnabled picks the first tab, the visible drawer
 * rows and the startup checks that run.
 */
package com.meldario.tx.resource;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvaza.lewan.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.MyGameResponse;
import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftHallFragment;
import com.jalvaza.lewan.lib.hepai.LiveResponse;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;
import com.jalvaza.lewan.lib.mine.ui.MyCollectionActivity;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.resource.Game_MainBaseActivity;
import com.jalvaza.lewan.lib.resource.SudokuFragmentActivity;
import com.jalvaza.lewan.lib.resource.dao.Notice;
import com.jalvaza.lewan.lib.setting.AboutActivity;
import com.jalvaza.lewan.lib.setting.FeedBackActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivitiesFragment;
import unnamed.Analytics;
import unnamed.ApiRequests;
import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AppState;
import unnamed.CacheManager;
import unnamed.CategoryItemRecommendTask;
import unnamed.ChannelHepaiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.DownloadManager;
import unnamed.DownloadNotificationManager;
import unnamed.DownloadPaths;
import unnamed.DownloadProvider;
import unnamed.GameNewServerFragment;
import unnamed.ImageConfig;
import unnamed.ImageLoader;
import unnamed.InformationFragment;
import unnamed.LaunchStats;
import unnamed.LiveDialogManager;
import unnamed.StringActionTask;
import unnamed.LoadCallback;
import unnamed.Logger;
import unnamed.NoticeDialog;
import unnamed.NoticeTask;
import unnamed.PrefsUtils;
import unnamed.ResponseCallback;
import unnamed.RootManager;
import unnamed.GameFindFragment;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.UserIdUtils;

/**
 * Implements View.OnClickListener so a single onClick serves both the bottom tabs and the drawer
 * rows, told apart by view id.
 */
public class VivoGame_MainActivity extends Game_MainBaseActivity implements View.OnClickListener {

    /**
     * Tab values double as positions in fragments, so initViews must add the fragments in this
     * order: find 0, information 1, activities 2, gift 3, server 4, hall 5.
     */
    public static final int TAB_GAME_SPIRIT_FIND = 0;
    public static final int TAB_GAME_INFORMATION = 1;
    public static final int TAB_GAME_ACTIVITIES = 2;
    public static final int TAB_GAME_GIFT = 3;
    public static final int TAB_GAME_SERVER = 4;
    public static final int TAB_GAME_HALL = 5;
    /**
     * Message codes for handler; refreshUI also handles the literal codes 1 (storage figures
     * ready) and 214 (downloaded-games sync).
     */
    private static final int MSG_CLEAR_CACHE_START = 100;
    private static final int MSG_CLEAR_CACHE_FINISH = 101;
    private static final int MSG_CLEAR_FOLDER_RESULT = 0x273;
    private RelativeLayout hallLayout, informationLayout, findLayout, serverLayout, activitiesLayout, giftLayout;
    private RelativeLayout sideslipLoginLayout, loggedInLayout;
    private TextView hallText, informationText, findText, serverText, activitiesText, giftText;
    public static final int HEPAI_LIVE = 0x26f;
    private boolean fromPush;
    private static final String LOG_TAG = "Game_MainActivity";

    /**
     * Set to this at the start of initViews; worker threads and callbacks read it, and the sync
     * task in refreshUI checks it for null.
     */
    private Context context;
    private boolean isLaunched = false;
    public int m_FirstIn = 0;
    private SQLiteDatabase resourceDb;
    private SQLiteDatabase gameDb;
    private boolean isInitialized;
    private boolean isResumed;
    /**
     * Index into fragments of the tab on screen; replaceFragment compares against it and
     * switchFragment updates it.
     */
    private int currentTab = 0;
    private final int defaultTab = 1;
    /**
     * Filled once in initViews; every tab switch reads from it by TAB_ index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private View placeholderView;
    private GameFindFragment spiritFindFragment;
    private InformationFragment informationFragment;
    private ActivitiesFragment activitiesFragment;
    private Game_HallFragment hallFragment;
    private GameNewServerFragment serverFragment;
    private GiftHallFragment giftFragment;
    private DragLayout dragLayout;//抽屉布局
    /**
     * Built with the activity on the main thread, so messages sent by worker threads in initData,
     * clearCache and the folder-cleaning click are handled here, where views may be touched.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI(msg);
        }
    };

    /**
     * Set in initData; clearCache calls it from a worker thread.
     */
    private CacheManager cacheManager;
    private TextView romText;// rom的文本
    private TextView sdcardText;// sd卡文本
    private ProgressBar romProgress;// rom进度
    private ProgressBar sdcardProgress;// sd进度
    private RelativeLayout cacheClearLayout;// 清缓存布局
    private RelativeLayout updateLayout;// 版本更新布局
    private RelativeLayout feedbackLayout;// 意见反馈布局
    private RelativeLayout aboutLayout;// 关于我们布局
    /**
     * Byte counts written by the initData worker before it sends message 1; updateStorageInfo
     * reads them only once that message arrives.
     */
    private long romTotal;
    private long romFree;
    private long sdcardTotal;
    private long sdcardFree;
    private ToggleButton silentInstallToggle;
    private ToggleButton autoDeleteToggle;
    private RelativeLayout romLayout;
    private RelativeLayout sdcardLayout;
    /**
     * Non-null only between onResume and onPause; unregisterLoginReceiver nulls it so a second
     * unregister is skipped.
     */
    private LoginBroadcastReceiver loginReceiver;
    /**
     * Tab layout treated as selected; its tag picks which icon changeButton resets and onResume
     * highlights, so initButton must set it before either runs.
     */
    private View currentTabView;

    // 底部菜单界面更改icon
    private ImageView hallIcon, informationIcon, findIcon, serverIcon, activitiesIcon, giftIcon;
    //侧边栏界面icon
    private ImageView playerIcon;
    private TextView playerName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.game_vivo);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.main_theme_color)
                .init();
        // initViews must come first: initData relies on context, the drawer views and the
        // databases' callers that initViews prepares.
        initViews();
        initData();
    }

    @Override
    public void turnPage(String url) {
    	
        // Only "game_find" is handled; any other url matches no case and changes nothing. Setting
        // the tag again lets changeButton highlight the find tab, and replaceFragment then shows
        // fragment index 0.
        switch (url) {
	        case "game_find":
	        	RelativeLayout findLayout = (RelativeLayout) findViewById(R.id.game_find);
	   		   	findLayout.setTag("game_find");
	            changeButton(findLayout);
	            replaceFragment(TAB_GAME_SPIRIT_FIND);
	        	break;
        }
    }

    /**
     * 更新rom和sdCard的空间大小以及进度显示
     */
    private void updateStorageInfo() {
        // rom使用的存储空间
        long romUsed = romTotal - romFree;
        // sdcard使用的存储空间
        long sdcardUsed = sdcardTotal - sdcardFree;
        // rom总空间为0则隐藏rom layout
        if (romTotal == 0) {
            // A zero total hides the row, but the text and progress below are still computed for
            // it.
            romLayout.setVisibility(View.GONE);
        }
        // sdcard总空间为0则隐藏sdcard layout
        if (sdcardTotal == 0) {
            sdcardLayout.setVisibility(View.GONE);
        }
        // Example: romTotal 5368709120 and romFree 3758096384 give used 1610612736, text
        // "1.50G/5.00G" and progress 30.
        romText.setText(formatGb(romUsed) + "G/" + formatGb(romTotal) + "G");
        sdcardText.setText(formatGb(sdcardUsed) + "G/" + formatGb(sdcardTotal) + "G");
        romProgress.setMax(100);
        sdcardProgress.setMax(100);
        // When both total and free are 0, the float division is 0/0 = NaN and casting NaN to int
        // gives 0.
        romProgress.setProgress((int) (romUsed / (float) romTotal * 100));
        sdcardProgress.setProgress((int) (sdcardUsed / (float) sdcardTotal * 100));
    }

    /**
     * Treats value as bytes and divides by 1024^3 = 1073741824 (the int product fits below
     * Integer.MAX_VALUE), printing at least one whole digit and exactly two decimals; 536870912
     * gives "0.50".
     */
    private String formatGb(long value) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(value / (float) (1024 * 1024 * 1024));
    }

    /**
     * Called by handler on the main thread; a msg.what not listed in the switch is ignored.
     */
    public void refreshUI(Message msg) {
        switch (msg.what) {
	        case 1:
	            updateStorageInfo();
	            break;
	        case 214:
	            // Message 214 reads every app row from gameDb on the main thread.
	            ArrayList<AppResourceInfo> appDownloadedList = DownloadProvider.getInstance(this.context).queryAllApps(gameDb);
	            HashMap<String, Object> params = new HashMap<>();
	            for (AppResourceInfo appResourceInfo : appDownloadedList) {
	                // Keyed by package name, so two rows with the same package leave only the
	                // later one in the request.
	                params.put(appResourceInfo.appPackName, appResourceInfo);
	            }
	            ApiRequests.GameApi.fetchMyGames(params, new ResponseCallback<MyGameResponse>() {
	                @Override
	                public void onSuccess(final MyGameResponse response) {
	                    // A null or empty list means nothing is saved.
	                    if (response.getData() != null && !response.getData().isEmpty()) {
	                        // The games are written on TaskExecutor rather than the main thread,
	                        // into database 0, while the query above read database 1.
	                        TaskExecutor.getInstance().execute(new Runnable() {
	                            @Override
	                            public void run() {
	                                // Skips the writes when context is null.
	                                if (context != null) {
	                                    for (Game_HallMyGameInfo hallMyGameInfo : response.getData()) {
	                                        DownloadProvider.getInstance(context)
	                                        		.saveGameInfo(DownloadProvider.getInstance(context).getDatabase(0), hallMyGameInfo);
	                                    }
	                                }
	                            }
	                        });
	                    }
	                }

	                @Override
	                public void onError(int code, String errMsg) {
	                }
	            });
	            break;
            case MSG_CLEAR_CACHE_START:
                ToastUtils.show(context, R.string.clean_cache_start);
                break;
            case MSG_CLEAR_CACHE_FINISH:
                ToastUtils.show(context, R.string.clean_cache_finish);
                break;
            case MSG_CLEAR_FOLDER_RESULT:
                // msg.obj carries the text chosen by the folder-cleaning thread in initSideslip.
                ToastUtils.show(this, (String) msg.obj);
                break;
        }
    }



    @Override
    public void	onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }


    protected void initViews() {
        context = this;
        spiritFindFragment = new GameFindFragment();
        informationFragment = new InformationFragment();
        activitiesFragment = new ActivitiesFragment();
        hallFragment = new Game_HallFragment();
        serverFragment = new GameNewServerFragment();
        giftFragment = new GiftHallFragment();
        // Added in TAB_ order, not creation order: hallFragment is created fourth but must sit at
        // index 5.
        fragments.add(spiritFindFragment);
        fragments.add(informationFragment);
        fragments.add(activitiesFragment);
        fragments.add(giftFragment);
        fragments.add(serverFragment);
        fragments.add(hallFragment);
        // initTab calls initButton, which looks up the tab views that changeButton and onResume
        // need.
        initTab();
        initSideslip();
        // These calls need dragLayout, which initSideslip assigns, so they must follow it; the
        // listeners below likewise use drawer views that initSideslip looks up.
        spiritFindFragment.setDragLayout(dragLayout);
        informationFragment.setDragLayout(dragLayout);
        activitiesFragment.setDragLayout(dragLayout);
        ///region-----抽屉布局上面按钮的点击监听------///
        cacheClearLayout.setOnClickListener(this);// 清理缓存文件
        updateLayout.setOnClickListener(this);// app更新
        aboutLayout.setOnClickListener(this);// 关于
        feedbackLayout.setOnClickListener(this);// 反馈意见
        findViewById(R.id.rl_collection_sideslip).setOnClickListener(this);// 我的收藏
        sideslipLoginLayout = (RelativeLayout) findViewById(R.id.rl_person_sideslip);
        sideslipLoginLayout.setOnClickListener(this);// 点击登录
        loggedInLayout = (RelativeLayout) findViewById(R.id.rl_personal_logined);// 侧边栏登录后页面
        loggedInLayout.setOnClickListener(this);

        playerIcon = (ImageView) findViewById(R.id.iv_player_icon);            //头像
        playerName = (TextView) findViewById(R.id.tv_player_name);
        //控制侧边栏各项的显示
        findViewById(R.id.tv_switch_label).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        // Like the label just above, these drawer rows and the server tab show only when
        // isHepaiEnabled is true, the same test initTab uses to show the find tab.
        findViewById(R.id.switch_auto_delete).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.switch_silent_install).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.rl_cache_cler_folder_sideslip).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.rl_about_sideslip).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.divider_switch1).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.game_server).setVisibility
                (ChannelHepaiHelper.isHepaiEnabled(this) ? View.VISIBLE: View.GONE);
    }
    @SuppressWarnings("unused")
	protected void initData()
	{
		// Must be set before the drawer's cache row can run clearCache.
		cacheManager = CacheManager.getInstance();
		// 在更新和查询实现异步
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Storage figures are gathered on a new thread so the disk queries stay off the
				// main thread.
				romFree = cacheManager.getRomFree();
				romTotal = cacheManager.getRomTotal();
				sdcardFree = cacheManager.getSdcardFree();
				sdcardTotal = cacheManager.getSdcardTotal();
				// Message 1 goes out after all four fields are written, so updateStorageInfo on
				// the main thread sees the full set.
				handler.sendEmptyMessage(1);
			}
		}).start();
		AppState.isVisible = true;
		// Both databases must be fetched before message 214 is handled and before
		// updateLaunchCount, which read gameDb and resourceDb.
		gameDb = DownloadProvider.getInstance(context).getDatabase(1);
		resourceDb = DownloadProvider.getInstance(context).getDatabase(0);
		// Tells the server which downloaded games are here, and keeps the ones it knows.
		handler.sendEmptyMessage(214);
        // An optional NAVIGATE_VT extra replaces AppConfig.VERSION_SUFFIX; without it the existing
        // value stays.
        String navigate_vt = getIntent().getStringExtra("NAVIGATE_VT");
        if(navigate_vt != null)
        {
            AppConfig.VERSION_SUFFIX = navigate_vt;
        }
        // initSideslipState calls checkVersion(false), while the drawer's update row calls
        // checkVersion(true).
        initSideslipState();
        ///region---------关于我们地址配置----------
        boolean isInitWebUrl = (boolean) PrefsUtils.get(this, "sys_parameter", "isInitGameWebsite", true);
        ///endregion------------------------------------
        updateLaunchCount();
        Analytics.onEvent(context, "MainPageLaunched");
        // isHepaiEnabled is asked three times; if it gives the same answer each time, either
        // checkHepaiLive runs alone or checkFirstPush and then checkNotice run.
        if(!ChannelHepaiHelper.isHepaiEnabled(this))
        {
            checkHepaiLive();
        }
        if (ChannelHepaiHelper.isHepaiEnabled(this))
        {
            checkFirstPush();
        }
        if(ChannelHepaiHelper.isHepaiEnabled(this))
        {
            checkNotice();
        }
    }

    private void checkNotice()
    {
        // notice_id is cleared first, so a failed or empty request leaves it empty instead of
        // holding an older notice.
        PrefsUtils.put(this, "first_push", "notice_id", "");
        ApiTask<NoticeResponse> noticeTask = new NoticeTask();
        noticeTask.setListener(new LoadCallback() {

            @Override
            public void onExceptionLoad(int loadId, Exception exp) {
                exp.printStackTrace();
            }

            @Override
            public void onFailLoad(int loadId, int errType, String errMsg) {

            }

            @Override
            public void onPreLoad(int loadId) {

            }

            @Override
            public void onSuccessLoad(int loadId, Object obj) {
                // Only the first notice is used. Its id and title are stored on each successful
                // load, but the dialog appears only when the id is non-empty and differs from
                // last_notice_id.
                List<Notice> notices = ((NoticeResponse)obj).getData();
                boolean hasNotices = notices != null;
                if(hasNotices && !notices.isEmpty())
                {
                    Notice notice = notices.get(0);
                    String lastNoticeId = (String) PrefsUtils.get(VivoGame_MainActivity.this,
                            "first_push", "last_notice_id", "");
                    String curNoticeId = notice.getUuid();
                    PrefsUtils.put(VivoGame_MainActivity.this, "first_push",
                            "notice_id", curNoticeId);
                    PrefsUtils.put(VivoGame_MainActivity.this, "first_push",
                            "notice_title", notice.getTitle());
                    // Example: with last_notice_id "n1", a new id "n2" shows the dialog and stores
                    // "n2"; a later load that still returns "n2" shows nothing.
                    if(!TextUtils.isEmpty(curNoticeId) && !TextUtils.equals(curNoticeId, lastNoticeId))
                    {
                        // Written before the dialog is shown, so the same id does not show it
                        // again on a later load.
                        PrefsUtils.put(VivoGame_MainActivity.this, "first_push",
                                "last_notice_id", curNoticeId);
                        final NoticeDialog noticeDialog = NoticeDialog.newInstance(notice);
                        noticeDialog.show(getSupportFragmentManager());
                    }
                }
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });

        // The notice request is made for AppSettings.CHANNEL_ID.
        noticeTask.execute(AppSettings.CHANNEL_ID);

    }

    private void checkHepaiLive() {
        StringActionTask liveRequest = new StringActionTask();
        liveRequest.setListener(new LoadCallback() {

            @Override
            public void onExceptionLoad(int loadId, Exception exp) {

            }

            @Override
            public void onFailLoad(int loadId, int errType, String errMsg) {

            }

            @Override
            public void onPreLoad(int loadId) {

            }

            @Override
            public void onSuccessLoad(int loadId, Object obj) {
                LiveResponse response = (LiveResponse) obj;
                // Only a value of 1 records hepai_ui_next_launch and shows the live dialog; any
                // other value, a failure or an exception does nothing.
                if (response.getData().getIs_ui_show() == 1) {
                    PrefsUtils.put(VivoGame_MainActivity.this,
                            "hepai_live", "hepai_ui_next_launch", 1);
                    LiveDialogManager.getInstance().show(getSupportFragmentManager());
                }
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });

        liveRequest.execute(AppSettings.CHANNEL_ID);
    }

    private void checkFirstPush() {
        int userId = UserIdUtils.getUserId(this);

        fromPush = getIntent().getBooleanExtra("extra_from_push", false);

        // The flag is kept per user id, for example is_first_push_start_42 for user 42, and reads
        // as true when never written.
        String key = "is_first_push_start_" + String.valueOf(userId);

        boolean isFirstPushStart = getSharedPreferences("first_push", MODE_PRIVATE)
                .getBoolean(key, true);

        // A launch opened from a push skips the recommendation and leaves the flag untouched.
        if (!fromPush && isFirstPushStart) {
            // The flag is written false before the task runs, whatever the task's outcome.
            PrefsUtils.put(this, "first_push", key, false);
            ApiTask<CategoryItemResponse> task = new CategoryItemRecommendTask();
            task.setListener(new LoadCallback() {

                @Override
                public void onSuccessLoad(int loadId, Object obj) {
                    ArrayList<GameListItemInfo> data = ((CategoryItemResponse) obj).getData();
                    Intent intent = new Intent(VivoGame_MainActivity.this, SudokuFragmentActivity.class);
                    // The recommended list goes to SudokuFragmentActivity as extra_object, with
                    // extra_from_push set false.
                    intent.putExtra("extra_object", data);
                    intent.putExtra("extra_from_push", false);
                    startActivity(intent);
                }

                @Override
                public void onPreLoad(int loadId) {

                }

                @Override
                public void onFailLoad(int loadId, int errType, String errMsg) {

                }

                @Override
                public void onExceptionLoad(int loadId, Exception exp) {

                }

                @Override
                public Handler getHandler() {
                    return null;
                }
            });
            task.execute();
        }
    }

    /**
     * Shows one of the two drawer headers by login state; called from onResume and from
     * LoginBroadcastReceiver.
     */
    public void refreshAccountInfo() {
        if (AccountManager.getInstance().isLoggedIn()) {
            sideslipLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
            String name = userInfo.getUsername();
            String iconUrl = userInfo.getAvatar_url();
            playerName.setText(getString(R.string.login_success_hall_tip, name));
            // The login row stops taking clicks while logged in and takes them again after logout.
            sideslipLoginLayout.setClickable(false);
            DisplayImageOptions config = ImageConfig.getConfig(4);
            ImageLoader.display(playerIcon, config, iconUrl);
        } else {
            sideslipLoginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            sideslipLoginLayout.setClickable(true);
        }
    }

    /**
     * Paired with unregisterLoginReceiver in onPause, so a login change made while paused is
     * picked up by the refreshAccountInfo call in onResume instead.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        intentFilter.addAction("com.jalvaza.lewan.account.logout");
        registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Both actions lead to the same refreshAccountInfo call, which reads the current state itself.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.jalvaza.lewan.account.loginsuccess")) {
                refreshAccountInfo();
            } else if (action.equals("com.jalvaza.lewan.account.logout")) {
                refreshAccountInfo();
            }
        }
    }


    /**
     * 初始化侧边栏抽屉布局
     */
    private void initSideslip() {
        dragLayout = ((DragLayout) this.findViewById(R.id.dl));

        // Open and close are passed to the find fragment through setSidebarOpen; drag progress is
        // ignored.
        dragLayout.setDragListener(new DragLayout.DragListener() {

            @Override
            public void onOpen() {
                if (spiritFindFragment != null)
                    spiritFindFragment.setSidebarOpen(true);
            }

            @Override
            public void onDrag(float percent) {
            }

            @Override
            public void onClose() {
                if (spiritFindFragment != null)
                    spiritFindFragment.setSidebarOpen(false);
            }
        });

        romText = ((TextView) this.findViewById(R.id.tv_phone_rom_sideslip));
        sdcardText = ((TextView) this.findViewById(R.id.tv_sdcard_space_sideslip));
        romProgress = ((ProgressBar) this.findViewById(R.id.pb_phone_rom_sideslip));
        sdcardProgress = ((ProgressBar) this.findViewById(R.id.pb_sdcard_space_sideslip));
        aboutLayout = ((RelativeLayout) findViewById(R.id.rl_about_sideslip));
        feedbackLayout = ((RelativeLayout) findViewById(R.id.rl_feedback_sideslip));
        updateLayout = ((RelativeLayout) findViewById(R.id.rl_vesion_update_sideslip));
        cacheClearLayout = ((RelativeLayout) findViewById(R.id.rl_cache_cler_sideslip));

        findViewById(R.id.rl_cache_cler_folder_sideslip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion runs on a new thread; the result returns as a MSG_CLEAR_FOLDER_RESULT
                // message through getMyHandler so refreshUI shows the toast on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        boolean success = deleteRecursively(new File(DownloadPaths.CACHE_DIR));

                        Message result = new Message();
                        result.what = MSG_CLEAR_FOLDER_RESULT;

                        if (success) {
                            // One of two fixed messages is picked by success and carried in
                            // msg.obj.
                            result.obj = "\u6e05\u7406\u6587\u4ef6\u6210\u529f";
                        } else {
                            result.obj = "\u6e05\u7406\u6587\u4ef6\u5939\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u6709\u5176\u4ed6\u7a0b\u5e8f\u6b63\u5728\u4f7f\u7528\u8be5\u6587\u4ef6\u76ee\u5f55";
                        }

                        getMyHandler().sendMessage(result);
                    }
                }.start();
            }
        });


        silentInstallToggle = ((ToggleButton) findViewById(R.id.tb_silent_install_sideslip));
        autoDeleteToggle = ((ToggleButton) findViewById(R.id.tb_auto_delete_sideslip));

        romLayout = ((RelativeLayout) findViewById(R.id.rl_phone_rom_sideslip));
        sdcardLayout = ((RelativeLayout) this.findViewById(R.id.rl_sdcard_space_sideslip));

        // The block below runs only when hasRoot is false, so the toggle and the stored value it
        // writes are always false.
        boolean hasRoot = RootManager.getInstance().isRooted();

        // 没有root权限时关闭静默安装
        if (!hasRoot)
        {
             // Runs before the listener below is attached, so no toast appears; it also overrides
             // a stored true on a device without root.
             silentInstallToggle.setChecked(hasRoot);
             PrefsUtils.put(context, "setting", "is_silent_install", hasRoot);
        }

        silentInstallToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning on is checked against root again at click time. setChecked(false)
                // re-enters this listener with false, and isChecked is reset too, so this call
                // also stores false.
                if (isChecked)
                {
                    if (!RootManager.getInstance().isRooted())
                    {
                        ToastUtils.show(context, R.string.no_root);
                        silentInstallToggle.setChecked(false);
                        isChecked = false;
                    }
                }
                PrefsUtils.put(context, "setting", "is_silent_install", isChecked);
            }
        });
        autoDeleteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The auto-delete choice is stored as given, with no check.
                PrefsUtils.put(context, "auto_delete_apk", "auto_delete", isChecked);
            }
        });
    }

    /**
     * Delete the files and sub-directory in the file tree
     *
     * @param resource the directory where be clean or delete
     * @return if clean or delete successful return true, or return false
     */
    private static boolean deleteRecursively(File resource) {

        // Depth first: children go before their parent, and the walk stops at the first failed
        // delete, returning false and leaving the rest. The directory passed in is deleted last
        // too, so on success DownloadPaths.CACHE_DIR itself is removed.
        if (resource.isDirectory()) {
            String[] children = resource.list();

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(resource, children[i]));

                if (!success) {
                    return false;
                }
            }
        }

        // For a plain file or an empty directory this is the only step; File.delete returns false
        // when the path does not exist.
        return resource.delete();
    }

    /**
     * setIntent is needed so that later getIntent calls (jump2GamesTab in initTab and onKeyDown)
     * see the new extras. The old tab loses its highlight before initTab rebuilds the tab buttons
     * and resets currentTabView, but not currentTab.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        // With null, changeButton only resets the previous tab's icon, since its highlight step
        // needs a view with a tag.
        changeButton(null);
        initTab();

        Logger.info(LOG_TAG, "onNewIntent()");
    }

    /**
     * Reads the app's label and asks the launcher favorites provider for rows with that title,
     * returning true when at least one comes back; before FROYO the older launcher authority is
     * used. If the label lookup throws, the exception is swallowed and title stays null.
     */
    public boolean hasShortcut() {

        String title = null;
        try {
            final PackageManager pm = context.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }

        final String AUTHORITY = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://com.android.launcher.settings/favorites?notify=true"
                : "content://com.android.launcher2.settings/favorites?notify=true";

        final Uri CONTENT_URI = Uri.parse(AUTHORITY);

        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Example: a stored count "4" is recorded as "5" through LaunchStats.record, then the database
     * count is incremented and LaunchStats.report runs. A null stored value counts as 0, so the
     * first record is "1"; a non-numeric value makes parseInt throw NumberFormatException.
     */
    private void updateLaunchCount() {
        // With LAUNCH_TRACKING equal to -1 nothing is recorded or reported; only insertLaunchCount
        // runs.
        if (AppConfig.LAUNCH_TRACKING != -1) {
            // 启动计数
            int launchCount = 0;
            String countStr = DownloadProvider.getInstance(this).getLaunchCount(resourceDb);
            if (countStr != null) {
                launchCount = Integer.parseInt(countStr);
            }

            launchCount++;
            LaunchStats.record(this, String.valueOf(launchCount));
            DownloadProvider.getInstance(this).incrementLaunchCount(resourceDb);

            LaunchStats.report(context);
        } else {
            DownloadProvider.getInstance(this).insertLaunchCount(resourceDb);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("3GZH", "MX2--keyCode 4 home btn---"+keyCode);
        // jump2GamesTab equal to 1 makes Back finish at once, skipping the drawer and double-press
        // handling; that branch does not return, so the event also reaches super.onKeyDown.
        int index = getIntent().getIntExtra("jump2GamesTab", 0);
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (index == 1)) {//1是小精灵跳转页面
            Logger.info(LOG_TAG, "小精灵跳转处理返回键");
            finish();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (dragLayout.getStatus() == DragLayout.Status.Open) {
                dragLayout.close();
            } else if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtils.show(this, "再按一次退出程序");
                lastBackTime = System.currentTimeMillis();
            } else {

                finish();
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	 if (DragLayout.Status.Open == dragLayout.getStatus()) {
                 dragLayout.close();
             } else {

                 dragLayout.open();
             }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Start of the current double-press window in milliseconds; 0 at first, so the first Back
     * press shows the toast.
     */
    long lastBackTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Logger.info(LOG_TAG, "onResume()");
        // Needs currentTabView set by initButton; only the hall, information, find and activities
        // tags are re-highlighted here.
        if (currentTabView.getTag().equals("game_hall")) {
            hallIcon.setBackgroundResource(R.drawable.main_ic_user_focus);
            hallText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
        } else if (currentTabView.getTag().equals("game_information")) {
            informationIcon.setBackgroundResource(R.drawable.main_ico_information_focus);
            informationText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
        } else if (currentTabView.getTag().equals("game_find")) {
            findIcon.setBackgroundResource(R.drawable.main_ic_game_focus);
            findText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
        } else if (currentTabView.getTag().equals("game_activities")) {
            activitiesIcon.setBackgroundResource(R.drawable.main_ico_activities_focus);
            activitiesText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
        }
        AppConfig.mainPageVisible = true;
        AppConfig.mainPageResumed = true;
        AppState.isVisible = true;
        // Both settings read as true when never stored; writing them back puts that default into
        // preferences before the toggles are set.
        boolean isSilent = (Boolean) PrefsUtils.get(context, "setting", "is_silent_install", true);
        boolean isAutoDelete = (Boolean) PrefsUtils.get(context, "auto_delete_apk", "auto_delete", true);
        PrefsUtils.put(context, "setting", "is_silent_install", isSilent);
        PrefsUtils.put(context, "auto_delete_apk", "auto_delete", isAutoDelete);
        // When the state changes, setChecked runs the listeners from initSideslip, so a stored
        // true for silent install is checked against root again here.
        autoDeleteToggle.setChecked(isAutoDelete);
        silentInstallToggle.setChecked(isSilent);
        refreshAccountInfo();
        registerLoginReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.info(LOG_TAG, "onPause()");
        Analytics.onPause(this);
        // Unregistering here matches the registration in onResume, so each resume adds exactly one
        // receiver.
        unregisterLoginReceiver();
    }

    /**
     * Stores "game" under main_save_site, pauses all downloads through DownloadManager and cancels
     * every download notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info(LOG_TAG, "onDestroy()");
        AppConfig.mainPageVisible = true;
        AppConfig.mainPageResumed = false;
        AppState.isVisible = false;

        PrefsUtils.put(context, "main_save_site",
                "main_save_site", "game");

        DownloadManager.getInstance().pauseAll();
        DownloadNotificationManager.getInstance().cancelAllNotifications();
    }

    /**
     * Clears the resumed flag and AppState.isVisible; onResume sets them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.info(LOG_TAG, "onStop()");
        AppConfig.mainPageVisible = true;
        AppConfig.mainPageResumed = false;
        AppState.isVisible = false;
    }

    /**
     * 初始化底部菜单按钮
     */
    public void initButton(int index) {
        // Looks up the six tab layouts, tags them with the strings that changeButton and onResume
        // compare, and routes their clicks to onClick. It ends by treating the find tab as
        // current; initTab overrides currentTabView when the information tab opens first.
        hallLayout = (RelativeLayout) findViewById(R.id.game_hall);
        hallLayout.setTag("game_hall");
        hallLayout.setOnClickListener(this);
        hallIcon = ((ImageView) findViewById(R.id.game_hall_btn));
        hallText = (TextView) findViewById(R.id.game_hall_text);

        informationLayout = (RelativeLayout) findViewById(R.id.game_information);
        informationLayout.setTag("game_information");
        informationLayout.setOnClickListener(this);
        informationIcon = ((ImageView) findViewById(R.id.game_information_btn));
        informationText = (TextView) findViewById(R.id.game_information_text);

        findLayout = (RelativeLayout) findViewById(R.id.game_find);
        findLayout.setTag("game_find");
        findLayout.setOnClickListener(this);
        findIcon = ((ImageView) findViewById(R.id.game_find_btn));
        findText = (TextView) findViewById(R.id.game_find_text);

        serverLayout = (RelativeLayout) findViewById(R.id.game_server);
        serverLayout.setTag("game_server");
        serverLayout.setOnClickListener(this);
        serverIcon = ((ImageView) findViewById(R.id.game_server_btn));
        serverText = (TextView) findViewById(R.id.game_server_text);

        activitiesLayout = (RelativeLayout) findViewById(R.id.game_activities);
        activitiesLayout.setTag("game_activities");
        activitiesLayout.setOnClickListener(this);
        activitiesIcon = ((ImageView) findViewById(R.id.game_activities_btn));
        activitiesText = (TextView) findViewById(R.id.game_activities_text);

        giftLayout = (RelativeLayout) findViewById(R.id.game_gift);
        giftLayout.setTag("game_gift");
        giftLayout.setOnClickListener(this);
        giftIcon = ((ImageView) findViewById(R.id.game_gift_btn));
        giftText = (TextView) findViewById(R.id.game_gift_text);
        currentTabView = findLayout;

    }

    /**
     * The content under R.id.game_replace_root (shown again if another tab had hidden it), the
     * current tab and the visibility of the find tab follow isHepaiEnabled. When it is true the find fragment is used and the find tab is shown. When it
     * is false the information fragment is used and the find tab is hidden.
     */
    public void initTab() {
        if (ChannelHepaiHelper.isHepaiEnabled(this)) {
            int index = getIntent().getIntExtra("jump2GamesTab", 0);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes every fragment already added to the container, so other tabs are
            // added again by replaceFragment when next chosen.
            fragmentTransaction.replace(R.id.game_replace_root, spiritFindFragment);
            fragmentTransaction.show(spiritFindFragment);
            fragmentTransaction.commit();
            // currentTab must match the fragment placed here so replaceFragment's equality test
            // and currentFragment stay in step.
            currentTab = TAB_GAME_SPIRIT_FIND;
            initButton(index);
            currentTabView = findLayout;
            findLayout.setVisibility(View.VISIBLE);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.game_replace_root, informationFragment);
            fragmentTransaction.show(informationFragment);
            fragmentTransaction.commit();
            currentTab = TAB_GAME_INFORMATION;
            initButton(TAB_GAME_INFORMATION);
            currentTabView = informationLayout;
            findLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更换底部菜单按钮
     */
    public void changeButton(View tabView) {
        // Resets the icon and text of the tab in currentTabView, then highlights tabView. Here
        // currentTabView moves only for the tags "game_find" and "download"; onClick assigns it
        // afterwards for any tab.
        if (currentTabView.getTag() != null) {
            //将上一个的颜色变为初始
            String lastTag = (String) currentTabView.getTag();
            if (TextUtils.equals(lastTag, "game_hall")) {
                hallIcon.setBackgroundResource(R.drawable.main_ic_user_normal);
                hallText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            }
            else if (TextUtils.equals(lastTag, "game_information")) {
                informationIcon.setBackgroundResource(R.drawable.main_ico_information_normal);
                informationText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            } else if (TextUtils.equals(lastTag, "game_find")) {
                findIcon.setBackgroundResource(R.drawable.main_ic_game_normal);
                findText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            } else if (TextUtils.equals(lastTag, "game_server")) {
                serverIcon.setBackgroundResource(R.drawable.main_ico_new_server_normal);
                serverText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            } else if (TextUtils.equals(lastTag, "game_activities")) {
                activitiesIcon.setBackgroundResource(R.drawable.main_ico_activities_normal);
                activitiesText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            } else if (TextUtils.equals(lastTag, "game_gift")) {
                giftIcon.setBackgroundResource(R.drawable.main_ico_gift_normal);
                giftText.setTextColor(getResources().getColor(R.color.game_tab_index_normal));
            }
        }

        if (tabView != null && tabView.getTag() != null) {
            //将点击的改变颜色
            String viewTag = (String) tabView.getTag();
            if (TextUtils.equals(viewTag, "game_hall")) {
                hallIcon.setBackgroundResource(R.drawable.main_ic_user_focus);
                hallText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
            } else if (TextUtils.equals(viewTag, "game_information")) {
                informationIcon.setBackgroundResource(R.drawable.main_ico_information_focus);
                informationText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
            } else if (TextUtils.equals(viewTag, "game_find")) {
                findIcon.setBackgroundResource(R.drawable.main_ic_game_focus);
                findText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
                currentTabView = tabView;
            } else if (TextUtils.equals(viewTag, "game_server")) {
                serverIcon.setBackgroundResource(R.drawable.main_ico_new_server_focus);
                serverText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
            } else if (TextUtils.equals(viewTag, "game_activities")) {
                activitiesIcon.setBackgroundResource(R.drawable.main_ico_activities_focus);
                activitiesText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
            } else if (TextUtils.equals(viewTag, "game_gift")) {
                giftIcon.setBackgroundResource(R.drawable.main_ico_gift_focus);
                giftText.setTextColor(getResources().getColor(R.color.game_tab_index_select));
            }

            if (TextUtils.equals(viewTag, "download")) {
                currentTabView = tabView;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids switch fragments and then fall through to changeButton and the currentTabView
        // update below; drawer rows return early, so the tab highlight stays as it was.
        int i = v.getId();
        if (i == R.id.game_hall) {
            Analytics.onEvent(context, "Tab Hall Clicked");
            replaceFragment(TAB_GAME_HALL);
        } else if (i == R.id.game_information) {
            Analytics.onEvent(context, "Tab Information Clicked");
            replaceFragment(TAB_GAME_INFORMATION);
        } else if (i == R.id.game_find) {
            Analytics.onEvent(context, "Tab Games Clicked");
            replaceFragment(TAB_GAME_SPIRIT_FIND);
        } else if (i == R.id.game_server) {
            Analytics.onEvent(context, "Tab Server Clicked");
            replaceFragment(TAB_GAME_SERVER);
        } else if (i == R.id.game_gift) {
            Analytics.onEvent(context, "Tab Gift Clicked");
            replaceFragment(TAB_GAME_GIFT);
        } else if (i == R.id.game_activities) {
            Analytics.onEvent(context, "Tab Activities Clicked");
            replaceFragment(TAB_GAME_ACTIVITIES);
        } else if (i == R.id.rl_cache_cler_sideslip) {
            clearCache();
            return;
        } else if (i == R.id.rl_vesion_update_sideslip) {
            checkVersion(true);
            return;
        } else if (i == R.id.rl_feedback_sideslip) {
            openFeedBack();
            return;
        } else if (i == R.id.rl_about_sideslip) {
            openAbout();
            return;
        } else if (i == R.id.rl_collection_sideslip) {
            openMyCollection();
            return;
        } else if (i == R.id.rl_person_sideslip) {
            // Reached only while logged out, since refreshAccountInfo makes this row unclickable
            // after login.
            AccountManager.getInstance().showLoginDialog(this);
            return;
        } else if (i == R.id.rl_personal_logined) {
            openPersonalSetting();
            return;
        }
        changeButton(v);
        currentTabView = v;
    }

    /**
     * <p>
     * openPersonalSetting().
     * </p>
     * 个人设置界面跳转
     */
    private void openPersonalSetting() {
        Intent intent = new Intent(context, PersonalSettingActivity.class);

        startActivity(intent);

    }

    private void openFeedBack() {
        Intent intent = new Intent(context, FeedBackActivity.class);

        startActivity(intent);
    }

    /**
     * <p>
     * openAbout().
     * </p>
     * 打开关于我们的界面
     */
    private void openAbout() {
        Intent intent = new Intent(context, AboutActivity.class);

        startActivity(intent);
    }


    private void openMyCollection() {
        Intent intent = new Intent(context, MyCollectionActivity.class);

        startActivity(intent);
    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        // Start and finish toasts are posted around the blocking clearCache call, so they appear
        // in order on the main thread while the work stays off it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_CLEAR_CACHE_START);
                cacheManager.clearCache();
                handler.sendEmptyMessage(MSG_CLEAR_CACHE_FINISH);
            }
        }).start();
    }


    /**
     * Runs once from initData, calling checkVersion(false).
     */
    private void initSideslipState() {
        checkVersion(false);
    }

    // 切换fragment的界面要变化
    public void replaceFragment(int index) {
        // Does nothing when index is already current; index must be 0 to 5, or fragments.get
        // throws IndexOutOfBoundsException. The outgoing fragment's onPause, and an already added
        // target's onResume, are called directly. switchFragment commits its own hide/show
        // transaction and sets currentTab before this transaction, which holds only the add on a
        // first visit, is committed.
        if (currentTab != index) {
            Fragment target = fragments.get(index);
            FragmentTransaction fragmentTransaction = beginTransaction(index);
            currentFragment().onPause();
            if (target.isAdded()) {
                target.onResume();
            } else {
                fragmentTransaction.add(R.id.game_replace_root, target);
            }
            switchFragment(index);
            fragmentTransaction.commit();
        }
    }

    /**
     * Hides the fragment at currentTab, shows the one at index and records index; an equal or
     * out-of-range index returns without committing.
     */
    private void switchFragment(int index) {
        FragmentTransaction fragmentTransaction = beginTransaction(index);
        if (currentTab == index || index >= fragments.size()) return;
        fragmentTransaction.hide(fragments.get(currentTab));
        fragmentTransaction.show(fragments.get(index));
        fragmentTransaction.commit();
        currentTab = index;
    }

    /**
     * Returns a new transaction on each call, so replaceFragment and switchFragment work on
     * separate transactions.
     */
    private FragmentTransaction beginTransaction(int index) {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * Only valid while currentTab stays within 0 to 5.
     */
    private Fragment currentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Hands handler to the folder-cleaning thread in initSideslip.
     */
    public Handler getMyHandler() {
        return handler;
    }

    /**
     * Skips the call when the find fragment has not been created.
     */
    public void setSpiritGameFindCurrPage(int page) {
        if (spiritFindFragment != null) {
            spiritFindFragment.setCurrentPage(page);
        }
    }

    /**
     * A result carrying extra_goto_topic_page true sets the find fragment's page to 4; a null data
     * intent skips that check. The result then goes to super and on to the fragment at currentTab
     * only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isGotoTopicPage = false;
        if (data != null) {
            isGotoTopicPage = data.getBooleanExtra("extra_goto_topic_page", false);
        }
        if (isGotoTopicPage) {
            setSpiritGameFindCurrPage(4);
        }
        super.onActivityResult(requestCode, resultCode, data);

        currentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning false keeps the options menu from showing; the Menu key toggles the drawer in
     * onKeyDown instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}
