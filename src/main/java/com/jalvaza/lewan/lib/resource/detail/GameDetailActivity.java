/*
 * Shows one game resource: its id comes from intent extras or from a URI whose host is gamedetail,
 * a GameMainDetailTask fetches the detail, and onSuccessLoad hands the result to bindGameInfo,
 * which builds the shared GameListItemInfo, the tab pages and the screenshot pager. Two
 * LoadingButtons, the bottom one and the one inside the tag view, are kept in the same state;
 * refreshDownloadButtons derives that state from install status, DownloadManager records and files
 * in the download folder. Broadcast receivers and handler messages then move the state, and
 * onClick turns the current state into pause, resume, install, launch or a new download. The
 * install receiver is registered in onResume, the download receiver lives from onResume to
 * onPause, and the share receiver lives from initData to onDestroy.
 */
package com.jalvaza.lewan.lib.resource.detail;

import unnamed.DownloadFileUtils;

import android.support.v4.view.PagerAdapter;

import android.support.v4.app.FragmentTransaction;

import android.support.v4.app.FragmentManager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.GameDetailAppTagView;
import com.jalvaza.lewan.lib.common.view.GameDetailRotateView;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.jalvaza.lewan.lib.resource.dao.ScreenShot;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityResultHandler;
import unnamed.ApiRequests;
import unnamed.ApkUtils;
import unnamed.AppConfig;
import unnamed.ChatFailDialog;
import unnamed.CommentsFragment;
import unnamed.ConfirmDialog;
import unnamed.ConnectionUtils;
import unnamed.DialogFactory;
import unnamed.DialogFactory.DialogClickListener;
import unnamed.DensityUtils;
import unnamed.DownloadConstants;
import unnamed.DownloadManager;
import unnamed.DownloadPaths;
import unnamed.DownloadProvider;
import unnamed.FragmentPagerAdapterBase;
import unnamed.GameInfoFragment;
import unnamed.GameMainDetailTask;
import unnamed.GameNewServerDetailFragment;
import unnamed.GoogleServicesHelper;
import unnamed.GuideDialogFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.LoadCallback;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.ObservableScrollCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import unnamed.PluginRegistry;
import unnamed.PrefsUtils;
import unnamed.ScoreTask;
import unnamed.ShareParams;
import unnamed.StrategyListFragment;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.TripleArgActionTask;
import unnamed.Analytics;

/**
 * 资源详情
 *
 */
public class GameDetailActivity extends GameDetailBaseActivity<ObservableScrollView> implements LoadCallback,
        OnClickListener, ObservableScrollCallbacks {
    /***
     * 上一个页面数据传输的key
     */
    public static final String EXTRA_CAN_DOWNLOADED = "extra_can_downloaded";
    /**
     * Package name read in initData. bindGameInfo replaces it only when the response carries a
     * non-empty package name, and refreshDownloadButtons treats a null value as not downloadable.
     */
    public static final String EXTRA_GAME_PACKAGE_NAME = "name";
    public static final String EXTRA_GAME_FROM = "from";
    public static final String EXTRA_GAME_ID = "id";
    /**
     * Page index read in initData and stored by setCurrPage; setupTabs opens the ViewPager at it.
     * For example, passing 2 selects the third fragment that setupTabs built.
     */
    public static final String EXTRA_GAME_DETAIL_TYPE = "extra_game_detail_type";
    public static final int GAME_DETAIL_TYPE_DEF = 0;// 默认跳到详情页的第一个页面，游戏简介
    public static final int GAME_DETAIL_TYPE_GIFT = 1;// 游戏礼包
    public static final int GAME_DETAIL_TYPE_COMMENT = 2;// 游戏评论
    public static final int GAME_DETAIL_TYPE_STRATEGY = 3;// 游戏攻略
    /**
     * When the source equals this value, loadDetail passes the source to the detail task as a
     * second argument; any other source sends the id alone.
     */
    public static final String FROM_TRAILER_LIST = "trailer_list";
    public static final String EXTRA_FROM_STRATEGY_SEARCH = "from_strategy_search";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_GAME_INFO = "game_info";
    /**
     * Null until bindGameInfo runs or saved state is restored. The share click checks for null,
     * while the download paths reach it only once a state other than INVALID is set, which needs
     * infoLoaded.
     */
    private GameListItemInfo gameInfo;

    private DownloadBadgeButton downloadBadgeButton;
    private String gameId;
    private String fromSource;
    /**
     * infoLoaded is set to true only by bindGameInfo and is one of the three conditions
     * refreshDownloadButtons needs before it shows a real state.
     */
    private boolean infoLoaded, dataChecked;
    /**
     * Read from the "extra_flag" extra with -1 as default; a value of 1 makes onDestroy send the
     * close broadcast.
     */
    private int fromFlag;
    /**
     * Built in initData with a single action; onResume registers installReceiver against it with
     * the system, not with the local broadcast manager.
     */
    private IntentFilter installFilter;
    private InstallStatusReceiver installReceiver;
    /**
     * Set true on the first registration in onResume, so onDestroy unregisters only a receiver
     * that was actually registered.
     */
    private boolean installRegistered;
    /**
     * Non-null exactly while the receiver is registered: registerDownloadReceiver sets it and
     * unregisterDownloadReceiver clears it, so a second register call does nothing.
     */
    private DownloadProgressReceiver downloadReceiver;
    /**
     * Same pairing as downloadReceiver, but between initData and onDestroy.
     */
    private ShareMovieReceiver shareReceiver;
    private LoadingButton mainDownloadButton;

    private TextView shareButton;
    private TextView collectText;
    private GameNoNetworkShow noNetworkView;
    /**
     * 1 means the game is collected. bindGameInfo copies it from the response, onCollectClick
     * sends it with the request, and onSuccessLoad flips it between 1 and 0.
     */
    private int favoriteState;

    /**
     * Created only for channels other than 15 and "1", so it stays null there and onResume skips
     * its refresh.
     */
    private CommentsFragment commentFragment;

    /**
     * Each task reports back through this activity's LoadCallback methods, which compare the id
     * they receive with getId() of each task to tell the two replies apart.
     */
    private GameMainDetailTask detailTask;
    private ScoreTask collectTask;

    private ConfirmDialog progressDialog;
    private String packageName;

    /**
     * Built by setupTabs, where every branch adds the GameInfoFragment first; onActivityResult
     * depends on that when it casts the entry at index 0.
     */
    public List<Fragment> fragmentList;
    private TabPagerAdapter tabAdapter;
    private ViewPager viewPager;

    /**
     * Written by setCurrPage and read once by setupTabs as the first selected page.
     */
    private int currentPage = GAME_DETAIL_TYPE_DEF;// 页面切换用的变量
    /*** 资源是否可以下载，true表示可以 */
    private boolean canDownload = true;
    /**
     * Only the progress case of refreshUI reads it; that case does nothing while it is null.
     */
    private AppResourceInfo appResourceInfo = null;
    /**
     * Used as the log tag.
     */
    private final String className = GameDetailActivity.class.getName();
    /**
     * Set in onDestroy and cleared in onResume; refreshUI returns at once while it is true, so
     * queued handler messages do not touch views after destruction.
     */
    boolean destroyed = false;

    /**
     * 一个通用的跳转的方法
     *
     * @param context
     * @param id
     */
    public static void start(Context context, String id) {
        // Sends only the id, so the page opens without a source and loadDetail takes the
        // single-argument path.
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME_ID, id);
        context.startActivity(intent);
    }

    /**
     * Also sends the source; FROM_TRAILER_LIST as source makes the detail request include it.
     */
    public static void start(Context context, String id, String from) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME_ID, id);
        intent.putExtra(EXTRA_GAME_FROM, from);
        context.startActivity(intent);
    }

    /**
     * The button state is rebuilt before the download receiver is registered again, because
     * onPause unregistered it and any progress broadcasts sent meanwhile were missed. The comments
     * list is reloaded on every return, and the badge is updated after super.onResume.
     */
    @Override
    public void onResume() {
        destroyed = false;
        AppConfig.detailVisible = false;
        refreshDownloadButtons();
        if (installReceiver != null) {
            registerReceiver(installReceiver, installFilter);
            installRegistered = true;
        }
        registerDownloadReceiver();
        if (null != commentFragment) {
            commentFragment.refreshList();
        }
        super.onResume();
        downloadBadgeButton.updateBadge();
        Analytics.onResume(this);
        Analytics.onPageStart("GameDetailActivity");
    }

    /**
     * Progress broadcasts stop reaching this page while it is paused; onResume recomputes the
     * button state from stored data instead.
     */
    @Override
    public void onPause() {
        unregisterDownloadReceiver();
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd("GameDetailActivity");
    }


    /**
     * Finds the views and wires their listeners; it does not read gameInfo, which is still null at
     * this point.
     */
    @Override
    protected void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadBadgeButton = (DownloadBadgeButton) findViewById(R.id.btn_download_badge);
        noNetworkView = (GameNoNetworkShow) findViewById(R.id.layout_no_network);
        appTagView = (GameDetailAppTagView) findViewById(R.id.app_tag_view);

        // The collect icon and its label share one handler, so a tap on either sends the same
        // request.
        collectButton = (Button) findViewById(R.id.rb_collect);
        collectText = (TextView) findViewById(R.id.rb_collect_text);
        shareButton = (TextView) findViewById(R.id.ibtn_share);
        mainDownloadButton = (LoadingButton) findViewById(R.id.btn_loading);
        pagerWrapper = (FrameLayout) findViewById(R.id.pager_wrapper);

        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick(v);
            }
        });
        collectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick(v);
            }
        });
        // Retry runs the same load as the first attempt, including the network check.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {

            @Override
            public void reTry() {
                loadDetail();
            }
        });
        downloadBadgeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameDetailActivity.this, Game_DownLoadActivity.class);
                startActivity(intent);
            }
        });
        // Channel 15 resources share as movies, with resource id and type 17 and a movie link;
        // other channels share a game link. Both set from 23, the value ShareMovieReceiver waits
        // for.
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to share until the game has loaded.
                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getChannel_id() == 15) {
                    ShareParams params = new ShareParams();
                    params.setResourceId(gameInfo.getId());
                    params.setResourceType(17);
                    String url = "https://games.example/movie/" + gameInfo.getId() + ".html?fr=client_movie_share";
                    String name = gameInfo.getName();
                    params.setUrl(url);
                    params.setContentText(getString(R.string.share_movie_text_format, gameInfo.getDescription(), url));
                    params.setTitle(getString(R.string.share_movie_title, name));
                    params.setIconUrl(gameInfo.getIconurl());
                    params.setFrom(23);
                    params.setResource(gameInfo);

                    ShareParams.share(GameDetailActivity.this, params);
                } else {
                    ShareParams params = new ShareParams();
                    String url = "https://games.example/game/" + gameInfo.getId() + ".html?from=client_detail_share";
                    String name = gameInfo.getName();
                    params.setUrl(url);
                    params.setContentText(getString(R.string.share_text_format, name, url));
                    params.setTitle(getString(R.string.share_titile));
                    params.setIconUrl(gameInfo.getIconurl());
                    params.setResource(gameInfo);
                    params.setFrom(23);

                    ShareParams.share(GameDetailActivity.this, params);
                }
            }
        });
        // Both buttons use this activity's onClick, which reads only mainDownloadButton's state;
        // this works because every update sets both buttons together. bindDownloadClick may later
        // replace the main button's listener.
        mainDownloadButton.setOnClickListener(this);
        appTagView.btnDownload.setOnClickListener(this);
    }

    /**
     * Order: it builds the install filter, reads the id and source, reads the remaining extras,
     * creates both tasks, starts the detail load, and then registers the share receiver.
     */
    @Override
    protected void initData() {

        // The receiver is only created here; onResume registers it.
        installReceiver = new InstallStatusReceiver();
        installFilter = new IntentFilter();
        installFilter.addAction("com.jalvaza.lewan.installReceiver");
        Intent intent = getIntent();
        infoLoaded = false;
        dataChecked = false;
        // A URI takes priority over the extras, and only a URI whose host is gamedetail is
        // accepted. For example, a query of id=42&from=x gives gameId "42" and source "x"; any
        // other host finishes the page.
        Uri data = intent.getData();
        if (null == data) {
            gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            fromSource = intent.getStringExtra(EXTRA_GAME_FROM);// 来自于哪里
        } else if ("gamedetail".equals(data.getHost())) {
            gameId = data.getQueryParameter(EXTRA_GAME_ID);
            fromSource = data.getQueryParameter(EXTRA_GAME_FROM);
        } else {
            // 跳转失败，目前只处理gamedetail页面
            finish();
        }

        // The remaining extras are read the same way for URI and extra launches.
        fromFlag = intent.getIntExtra("extra_flag", -1);
        packageName = intent.getStringExtra(EXTRA_GAME_PACKAGE_NAME);
        // viewPager is still null here, so this only records the page for setupTabs.
        setCurrPage(intent.getIntExtra(EXTRA_GAME_DETAIL_TYPE, 0));
        canDownload = intent.getBooleanExtra(EXTRA_CAN_DOWNLOADED, true);
        // Both tasks are created once and reused: loadDetail can run detailTask again on retry,
        // and every collect tap runs collectTask.
        collectTask = new ScoreTask();
        collectTask.setListener(this);
        detailTask = new GameMainDetailTask();
        detailTask.setListener(this);
        loadDetail();
        registerShareReceiver();
    }

    /**
     * A networkType of -1 counts as offline. Offline it hides the tag view, makes the tab strip
     * transparent and shows the no-network view, whose retry calls this method again. Online it
     * starts the request, shows the spinner and restores the white strip.
     */
    private void loadDetail() {
        if (AppConfig.networkType != -1) {
            if(TextUtils.equals(fromSource,FROM_TRAILER_LIST)){
                detailTask.execute(gameId,fromSource);
            }else
                detailTask.execute(gameId);
            showLoading();
            findViewById(R.id.sliding_tabs).setBackgroundColor(Color.parseColor("#ffffff"));
            appTagView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.INVISIBLE);
        } else {
            appTagView.setVisibility(View.GONE);
            findViewById(R.id.sliding_tabs).setBackgroundColor(Color.parseColor("#00000000"));
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新下载、安装按钮的状态
     */
    private void refreshDownloadButtons() {

        // Checks run in order: the gate, installed or updatable, a DownloadManager record, and
        // finally a file in the download folder. If the package name is missing, the detail has
        // not loaded, or the resource cannot be downloaded, both buttons show INVALID.
        if (null != packageName && infoLoaded && canDownload) {

            // Both buttons are reset to IDLE first, so if the file check below throws, they stay
            // IDLE rather than keeping a stale state.
            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);

            // bindGameInfo writes packageName into gameInfo, so both checks look at the same
            // package. An installed app shows UPDATE when ApkUtils.hasUpdate reports a newer
            // version, and INSTALLED otherwise.
            if (ApkUtils.isInstalled(this, packageName)) {
                if (ApkUtils.hasUpdate(this, gameInfo.getPackage_name(), gameInfo)) {
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_UPDATE);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_UPDATE);
                } else {
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                }
            } else {
                // Without an install, a download record takes priority over the file check.
                AppResourceInfo info = DownloadManager.getInstance().findInfoByPackage(packageName);
                if (info != null) {
                    // A status of 0 shows IDLE. Waiting and downloading show LINKING, not LOADING;
                    // the first progress broadcast switches to LOADING with a percentage. Any
                    // status not listed here shows LOAD_PAUSE, so a tap resumes it.
                    switch (info.appStatus) {
                        case 0: //从待下载列表获取的状态
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                            break;
                        case DownloadConstants.STATUS_WAITING:// 等待开始下载
                        case DownloadConstants.STATUS_DOWNLOADING:
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                            break;
                        case DownloadConstants.STATUS_DOWNLOADED:
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
                            break;
                        default:
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
                            break;
                    }
                } else { // 这个地方需要确认之前是否下载完成了
                    try {
                        // The expected file is the package name plus the file type in the download
                        // folder. For example, package com.a.b with type apk gives <download
                        // dir>/com.a.b.apk.
                        File file = new File(DownloadPaths.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type());// xxx.apk
                        // No file means nothing was downloaded, so the buttons stay IDLE.
                        if (!file.exists()) { // 待下载
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                        } else if (!file.getAbsolutePath().endsWith(".apk") && !file.getAbsolutePath().endsWith(".wpk")) { // zip
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                        } else { // 下载完毕，如果包名在安装中，则执行安装中的状态，否则设置为“安装”
                            // A finished .apk or .wpk shows INSTALLING while its package's hash is
                            // in installingHashes; otherwise it shows LOAD_COMPLETE, and a tap
                            // installs it.
                            if (DownloadPaths.installingHashes.contains(packageName.hashCode())) {
                                mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLING);
                                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLING);
                            } else {
                                mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
                                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
                            }
                        }
                    } catch (Exception e) {
                        // The exception is only logged, and the buttons keep the IDLE set at the
                        // start.
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // INVALID is also what the page shows before the detail arrives, since infoLoaded is
            // false until then.
            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INVALID);
            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INVALID);
        }
    }

    /**
     * Returns the handler inherited from the base class, the same one bindGameInfo posts to.
     */
    @Override
    public Handler getMyHandler() {
        return handler;
    }

    /**
     * Runs for every handler message, including the empty message 0 that bindGameInfo sends after
     * the tabs are built; that message reaches no case of the switch, so it only dismisses the
     * spinner and may show the guide.
     */
    @Override
    public void refreshUI(Message msg) {
        if (destroyed) {
            return;
        }
        // The preference defaults to true, so the guide appears on the first detail page until
        // showGuideFragment stores false.
        boolean isFirstTime = (Boolean) PrefsUtils.get(this, "game_detail_first_time", "game_detail_first_time",
                true);
        // The compat layout for old systems never shows the guide.
        if (!useCompatLayout && isFirstTime) {
            showGuideFragment(this);
        }
        dismissLoading();

        switch (msg.arg1) {
            // A progress message: msg.obj holds the main button's progress as text and arg2 holds
            // the tag button's progress as an int.
            case 10000:
                if (null != appResourceInfo) {
                    if(appResourceInfo.appStatus == DownloadConstants.STATUS_DOWNLOADING){
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOADING);
                        mainDownloadButton.setCurrProgress(Float.parseFloat(msg.obj.toString()));
                        appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOADING);
                        appTagView.btnDownload.setCurrProgress(msg.arg2);

                        // At arg2 of 100, both buttons move from LOADING to FILE_CHECK at full
                        // progress.
                        if (msg.arg2 == 100 ) {
                            mainDownloadButton.setCurrProgress(msg.arg2);
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_FILE_CHECK);
                            appTagView.btnDownload.setCurrProgress(msg.arg2);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_FILE_CHECK);
                        }
                    }
                }
                break;

        }
    }

    /**
     * The flag is set first so handler messages handled after this point do nothing. Bitmaps are
     * recycled, the share receiver is removed, and when the page was opened with flag 1 a close
     * broadcast is sent before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        // A page closed by initData never resumed, so it has no receiver to remove.
        if (installRegistered) {
            unregisterReceiver(installReceiver);
        }
        //为了解决内存泄露的问题，在退出activity的时候需要将图片的引用回收掉
        if (rotateLayouts != null && rotateLayouts.size() > 0) {
            // rotateLayouts holds one frame per screenshot, added by ScreenshotPagerAdapter's
            // constructor; each rotate view found is walked by recycleViewImages.
            for (int i = 0; i < rotateLayouts.size(); i++) {
                GameDetailRotateView rotateView = getRotateView(i);
                if (rotateView != null) {
                    recycleViewImages(rotateView);
                }
            }
        }
        // Pairs with registerShareReceiver in initData.
        unregisterShareReceiver();
        // Only pages opened with extra_flag 1 send this broadcast.
        if (fromFlag == 1) {
            sendBroadcast(new Intent("action_close_detail_show_news"));
        }
        super.onDestroy();
    }

    /**
     * Turns the response into the shared GameListItemInfo that download, share and saved state
     * use, then refreshes every part of the screen that depends on it. A null info only prints a
     * line, and the page keeps its spinner-free empty state.
     */
    private void bindGameInfo(GameDetailMainInfo info) {
        if (null != info) {
            // A package name from the intent survives when the response's name is empty; otherwise
            // the response wins.
            if (!TextUtils.isEmpty(info.getPackage_name())) {
                packageName = info.getPackage_name();
            }
            // A new object is built on each successful load, so a retry replaces the previous game
            // info entirely.
            gameInfo = new GameListItemInfo();
            gameInfo.setFilesize(String.valueOf(info.getFile_size()));
            gameInfo.setId(info.getId());
            gameInfo.setName(info.getName());
            gameInfo.setIconurl(info.getIcon_url());
            gameInfo.setDown_url(info.getDown_url());
            gameInfo.setPackage_name(packageName);
            gameInfo.setDescription(info.getDescription());
            gameInfo.setVersion_code(info.getVersion_code());
            gameInfo.setVersion(info.getVersion_name());
            gameInfo.setFile_type(info.getFile_type());
            gameInfo.setIs_silent_install(info.getIs_silent_install());
            gameInfo.setIs_need_google_services(info.getIs_need_google_services());
            gameInfo.setDown_num_h(info.getDown_num_h());
            gameInfo.setIs_favorite(info.getIs_favorite());
            gameInfo.setIs_direct_down(info.getIs_direct_down());
            gameInfo.setIs_share(info.getIs_share());
            gameInfo.setDisk(info.getDisk());
            gameInfo.setChannel_id(info.getChannel_id());
            gameInfo.setCaption(info.getCaption());
            Logger.debug(className, gameInfo.toString());

            infoLoaded = true;

            // For example, an empty download URL sets canDownload to false, and the refresh just
            // below then shows INVALID. Nothing in this class sets it back to true.
            if (TextUtils.isEmpty(info.getPackage_name()) || TextUtils.isEmpty(info.getDown_url())) {
                canDownload = false;
            }

            // 刷新下载按钮状态
            refreshDownloadButtons();

            // The field is set before updateFavoriteButton is called, and that method reads the
            // field rather than its argument.
            favoriteState = gameInfo.getIs_favorite();

            updateFavoriteButton(favoriteState);

            appTagView.setupInfo(info);

            // Only a non-empty service number makes the tag info area clickable.
            final String serviceNumber = info.getService_number();
            if (!TextUtils.isEmpty(serviceNumber)) {
                appTagView.tagInfoContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens a chat URI built from the number with a VIEW intent; if no app
                            // can handle it, startActivity throws and the catch shows
                            // ChatFailDialog.
                            String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceNumber;
                            Intent chatIntent = new Intent("android.intent.action.VIEW", Uri.parse(chatUrl));
                            startActivity(chatIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ChatFailDialog(GameDetailActivity.this).show();
                        }

                    }
                });
            }
            setupTabs(info);// 启用此方法，这里必须要数据加载完毕之后在开
            // The loaded screen refreshes once: the first-run guide shows then.
            handler.sendEmptyMessage(0);
            // The title text is set only when that view is visible.
            TextView title = (TextView) findViewById(R.id.tv_title1);
            if (title.getVisibility() == View.VISIBLE) {
                title.setText(getTitleText());
            }
        } else {
            // The null-response case only prints to standard output.
            System.out.println("setErrNews(null)");
        }
    }

    /**
     * Shows the collected icon and text when favoriteState is 1, and the normal ones for any other
     * value.
     */
    private void updateFavoriteButton(int isFavorite) {
        if (this.favoriteState == 1) {
            collectButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_pressed);
            collectText.setText("已收藏");
        } else {
            collectButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_normal);
            collectText.setText("收藏");
        }
    }

    /**
     * Set by setupTabs before TabPagerAdapter is built, because the adapter's constructor chooses
     * its titles from it.
     */
    private String channelIdText = "1";

    /**
     * Page layout by channel: 15 shows the info page alone with the tab strip hidden; "1" shows
     * info and a strategy list; any other channel shows info, comments, new servers and a strategy
     * list. The page count comes from the adapter's titles, not from this list.
     */
    private void setupTabs(GameDetailMainInfo info) {
        channelIdText = String.valueOf(info.getChannel_id());
        // Each call builds a new list, which the new adapter reads by position.
        fragmentList = new ArrayList<Fragment>();
        // The channel is compared as an int here and as text below; both come from the same value.
        if (info.getChannel_id() == 15) {
            addInfoFragment(fragmentList, info);
        } else if (TextUtils.equals(channelIdText, "1")) {
            addInfoFragment(fragmentList, info);
            // The extra is written into this activity's own intent.
            getIntent().putExtra("extra_from_game_detail", true);
            fragmentList.add(new StrategyListFragment(""));
        } else {
            addInfoFragment(fragmentList, info);
            getIntent().putExtra("extra_from_game_detail", true);
            commentFragment = CommentsFragment.newInstance(gameId);

            fragmentList.add(commentFragment);
            fragmentList.add(GameNewServerDetailFragment.newInstance(info.getId()));
            fragmentList.add(new StrategyListFragment("",1000,13));
        }

        // Set up before the tab adapter; ScreenshotPagerAdapter's constructor is also where
        // rotateLayouts gets its frames.
        setupScreenshots(info.getScreenshot());

        // channelIdText is already set above, so the adapter's titles match the channel.
        tabAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tabAdapter);
        // Applies the page requested through EXTRA_GAME_DETAIL_TYPE.
        viewPager.setCurrentItem(currentPage);
        // Keeps every tab alive. For example, 4 fragments give a limit of 3; a single fragment
        // gives 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        // The strip takes its page titles from the adapter through setViewPager.
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.tab_indicator_blue, android.R.id.text1);
        slidingTabs.setCustomIndicatorCorner(DensityUtils.dpToPx(this, 1.0F));
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_249dec));
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);
        // The page change listener's callbacks are empty.
        slidingTabs.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Channel 15 has only one page, so the tab strip is hidden.
        if (info.getChannel_id() == 15) {
            slidingTabs.setVisibility(View.GONE);
        }
    }

    /**
     * Every branch of setupTabs calls this first, so the info page is always at index 0. The
     * fragment gets the caption, description, class id and the full info.
     */
    private void addInfoFragment(List<Fragment> fragments, GameDetailMainInfo info) {
        GameInfoFragment fragment = GameInfoFragment.newInstance(info.getId());
        fragment.setCaption(info.getCaption());
        fragment.setDescription(info.getDescription());
        fragment.setClassId(info.getClass_id());
        fragment.setGameInfo(info);
        fragments.add(fragment);
    }

    /**
     * 设置游戏截图区域
     *
     * @param screenshots
     */
    private void setupScreenshots(List<ScreenShot> screenshots) {
        // A null or empty list gets a placeholder background with no adapter, and the indicator
        // stays unbound. The adapter's constructor reads the first screenshot, so it is only built
        // for a non-empty list.
        imagesPager = (ViewPager) findViewById(R.id.pager_images);
        if (null != screenshots && screenshots.size() > 0) {
            imagesPager.setAdapter(new ScreenshotPagerAdapter(screenshots));
            // With two or more screenshots, two pages on each side are kept loaded.
            if (screenshots.size() >= 2) {
                imagesPager.setOffscreenPageLimit(2);
            }
            appTagView.getIndicator().setViewPager(imagesPager);
        } else {
            imagesPager.setBackgroundResource(R.drawable.app_icon_port);
        }
    }

    @Override
    protected void onInitComplete() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Callers set LINKING before calling. Offline, the method only shows a toast. When the game
     * needs Google services it runs the check but still continues.
     */
    private void startDownload() {
        if (AppConfig.networkType != -1) {
            // The check does not stop the download that follows.
            if (gameInfo.getIs_need_google_services() == 1) {
                GoogleServicesHelper.getInstance(this).check();
            }
            // On mobile data the download waits for the user to confirm.
            if (ConnectionUtils.isMobileNetwork(this)) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContentText(R.string.dialog_content_download);
                dialog.setTitle(R.string.dialog_download);
                dialog.setButtons(R.string.confirm, new DialogClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A confirmed download on mobile data is started with the source "card",
                        // not with the page's own source.
                        DownloadManager.getInstance().startDownload(gameInfo, "card");
                    }
                }, R.string.cancel, new DialogClickListener() {

                    // Cancel puts both buttons back to IDLE from the LINKING state that the caller
                    // set.
                    @Override
                    public void onClick(View v) {
                        // 恢复下载按钮的状态
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                        appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                    }
                });
                dialog.show();
            } else {
                // Without a mobile network the download starts at once, tagged with the page's
                // source.
                DownloadManager.getInstance().startDownload(gameInfo, fromSource);
            }
        } else {
            ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
        }
    }

    /**
     * Results are routed by task id. A collect reply toggles favoriteState and the icon; a detail
     * reply goes to bindGameInfo.
     */
    @Override
    public void onSuccessLoad(int id, Object entry) {
        dismissLoading();
        // 我要收藏/取消收藏
        if (null != entry && id == collectTask.getId()) {
            // The button was disabled by onCollectClick and becomes usable again on every reply.
            collectButton.setClickable(true);
            ToastUtils.show(this, ((BaseResponse) entry).getMessage());
            // State 1 before the reply means the game was just removed from collections. The
            // caller then gets RESULT_OK with the game under "extra_object"; a new collection
            // returns RESULT_CANCELED.
            if (favoriteState == 1) {
                collectText.setText("收藏");
                collectButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_normal);
                favoriteState = 0;

                Intent result = new Intent();
                result.putExtra("extra_object", gameInfo);
                setResult(RESULT_OK, result);
            } else {
                collectText.setText("已收藏");
                collectButton.setBackgroundResource(R.drawable.btn_lw_xq_shoucang_pressed);
                favoriteState = 1;
                setResult(RESULT_CANCELED);
            }
        }
        // The detail reply is read as GameMainDetailResponse, and its data may be null, which
        // bindGameInfo handles.
        if (id == detailTask.getId()) {
            GameMainDetailResponse response = (GameMainDetailResponse) entry;
            GameDetailMainInfo info = response.getData();
            bindGameInfo(info);
        }
    }

    /**
     * Every failure removes the spinner and re-enables collect, then the code decides the rest: -2
     * asks the user to log in, 10 logs out and asks again, and anything else shows the error.
     */
    @Override
    public void onFailLoad(int id, int code, String error) {
        dismissLoading();
        collectButton.setClickable(true);
        // 跳转到登录页面
        if (code == -2) {
            // The dialog stays open after its button is tapped, and it has only a login button.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setAutoDismiss(false);
            dialog.setContentText(R.string.useable_after_login);
            dialog.setButtons(R.string.online_game_go_login, new DialogClickListener() {

                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().showLoginDialog(GameDetailActivity.this);
                }
            }, 0, null);
            dialog.show();
            dialog.setBackgroundRes(R.drawable.lewan_white_bg_selector);
        } else if (code == 10) {
            // The logout happens before the login dialog, so the user logs in again from a clean
            // state.
            AccountManager.getInstance().logout(this);
            AccountManager.getInstance().showLoginDialog(GameDetailActivity.this);
            ToastUtils.show(this, R.string.account_login_out_time);
        } else {
            ToastUtils.show(this, error);
            // A detail failure with code -1 closes the page; other detail failures show the
            // no-network view so the user can retry.
            if (id == detailTask.getId() && code == -1) {
                finish();
            } else if (id == detailTask.getId()) {
                noNetworkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExceptionLoad(int id, Exception e) {
        // As a failed load: the spinner goes, the collect button takes taps again, and a failed
        // detail offers the retry of the no-network view.
        dismissLoading();
        collectButton.setClickable(true);
        ToastUtils.show(this, R.string.str_game_detail_load_error);
        if (id == detailTask.getId()) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreLoad(int id) {
    }

    /**
     * These branches test resultCode, not requestCode: 200 reloads the info page, and 300 with
     * data passes a share result to it. Both cast index 0 of fragmentList, so they expect
     * setupTabs to have run. Any handler registered under "myshare" for the request code also gets
     * the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200) {
            ((GameInfoFragment) fragmentList.get(GAME_DETAIL_TYPE_DEF)).refresh();
        }
        if (resultCode == 300 && null != data) {
            ((GameInfoFragment) fragmentList.get(GAME_DETAIL_TYPE_DEF)).onShareResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler handler = PluginRegistry.get("myshare").getDefault().findHandler(requestCode);
        if (handler != null)
            handler.onResult(requestCode, resultCode, data);
    }

    /**
     * Below Honeycomb the compat layout is used, and useCompatLayout also stops refreshUI from
     * showing the guide.
     */
    @Override
    protected int getLayoutId() {
        // 旧系统使用兼容布局
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            useCompatLayout = true;
            return R.layout.activity_game_details_temp;
        }
        return R.layout.activity_game_details;
    }

    /**
     * Unlike getLayoutId, this always returns the full layout.
     */
    @Override
    protected int getDetailLayoutId() {
        return R.layout.activity_game_details;
    }

    /**
     * The scroll view belongs to the current tab's fragment, so it changes with the selected tab.
     */
    @Override
    protected ObservableScrollView getCurrentScrollView() {
        return findCurrentScrollView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null before setupTabs has run or before the fragment has a view; otherwise it
     * returns the view with id scroll inside that fragment.
     */
    private ObservableScrollView findCurrentScrollView() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return null;
        }
        View view = fragment.getView();
        if (view == null) {
            return null;
        }
        return (ObservableScrollView) view.findViewById(R.id.scroll);
    }

    /**
     * Both the pager and the adapter exist only after setupTabs.
     */
    private Fragment getCurrentFragment() {
        if (viewPager != null && tabAdapter != null) {
            return tabAdapter.getFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Always records the page; it switches the pager only when the pager exists, the page is
     * within the pager's attached child views and the page differs from the current one. Before
     * setupTabs, for example, calling it with 2 only stores 2, and setupTabs then applies it.
     */
    public void setCurrPage(int page) {
        if (viewPager != null && page >= 0 && page < viewPager.getChildCount() && viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
        currentPage = page;
    }

    /**
     * Empty until the detail has loaded.
     */
    @Override
    public String getTitleText() {
        if (gameInfo != null) {
            return gameInfo.getName();
        }
        return "";
    }

    /**
     * Walks the view tree depth first. For each ImageView, including ImageButton, which extends
     * it, it clears the image and then recycles any bitmap the drawable still holds.
     */
    public void recycleViewImages(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleViewImages(group.getChildAt(i));
            }
        } else if (view instanceof ImageView || view instanceof ImageButton) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(null);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Page count is the number of titles, and each page is the prebuilt fragment at the same
     * position. The titles array must therefore be no longer than fragmentList.
     */
    class TabPagerAdapter extends FragmentPagerAdapterBase {

        /**
         * Chosen once in the constructor from channelIdText.
         */
        private String titles[];

        /**
         * Channel "15" gets one empty title, which is never shown because the strip is hidden; "1"
         * and the other channels read their titles from separate string arrays.
         */
        public TabPagerAdapter(Context applicationContext, FragmentManager fm) {
            super(fm);
            if (TextUtils.equals(channelIdText, "15")) {
                titles = new String[]{""};
            } else if (TextUtils.equals(channelIdText, "1")) {
                titles = applicationContext.getResources().getStringArray(R.array.local_game_detail_titles);
            } else {
                titles = applicationContext.getResources().getStringArray(R.array.online_game_detail_titles);
            }
        }

        /**
         * Returns the fragment setupTabs built and does not create a new one.
         */
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }
    }

    /**
     * Reacts only to broadcasts whose appPackageName equals this page's package, and such
     * broadcasts must carry that extra. Status 1 means installing, 2 installed, and 3 back to
     * IDLE; any other status is ignored.
     */
    class InstallStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // equals is called on the broadcast value, so it must not be null.
            String filePackage = intent.getStringExtra("appPackageName");

            if (filePackage.equals(packageName)) {
                int status = intent.getIntExtra("status", 0);
                if (status == 1) {
                    // 安装中
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLING);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLING);
                } else if (status == 2) {
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_INSTALLED);
                } else if (status == 3) {
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_IDLE);
                }
            }
        }
    }

    /**
     * Registered with the local broadcast manager while the page is resumed. Each action first
     * turns the file name into a package and acts only when it matches this page's package.
     */
    class DownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Complete, paused and failed change only the main button; the tag button catches up
            // at the next refreshDownloadButtons, for example on onResume.
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                String downloadPackage = ApkUtils.getPackageFromFileName(intent
                        .getStringExtra("extra_download_filename"));
                if (!TextUtils.isEmpty(downloadPackage)) {
                    if (downloadPackage.equals(packageName)) {
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
                    }
                }
            } else if ("android.intent.action.DOWNLOAD_PROGRESS".equals(intent.getAction())) {
                String downloadPackage = ApkUtils.getPackageFromFileName(intent
                        .getStringExtra("extra_download_filename"));
                if (!TextUtils.isEmpty(downloadPackage)) {
                    if (downloadPackage.equals(packageName)) {
                        // Missing extras read as -1.
                        double currBytes = intent.getLongExtra("extra_download_curr_bytes", -1);
                        double totalBytes = intent.getLongExtra("extra_download_total_bytes", -1);
                        // Percent done. For example, 5,242,880 of 10,485,760 bytes gives 50.0.
                        double progress = currBytes / totalBytes * 100;
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOADING);
                        // The double is converted to a float by way of its text form.
                        mainDownloadButton.setCurrProgress(Float.parseFloat(String.valueOf(progress)));
                        appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOADING);
                        appTagView.btnDownload.setCurrProgress(Float.parseFloat(String.valueOf(progress)));
                    }
                }
            } else if ("android.intent.action.DOWNLOAD_PAUSED".equals(intent.getAction())) {
                String downloadPackage = ApkUtils.getPackageFromFileName(intent
                        .getStringExtra("extra_download_filename"));
                if (!TextUtils.isEmpty(downloadPackage)) {
                    if (downloadPackage.equals(packageName)) {
                        // Paused and failed both show LOAD_PAUSE, so a tap on the button resumes
                        // the task.
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
                    }
                }
            } else if ("android.intent.action.DOWNLOAD_FAILED".equals(intent.getAction())) {
                String downloadPackage = ApkUtils.getPackageFromFileName(intent
                        .getStringExtra("extra_download_filename"));
                if (!TextUtils.isEmpty(downloadPackage)) {
                    if (downloadPackage.equals(packageName)) {
                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
                    }
                }
            }
        }
    }

    /**
     * Blocks repeated taps until a reply arrives, then sends the current favoriteState;
     * onSuccessLoad or a failure callback makes the button clickable again.
     */
    private void onCollectClick(View v) {
        collectButton.setClickable(false);
        collectTask.execute(gameId, favoriteState);
    }

    /**
     * The four download actions come through the local broadcast manager only.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadProgressReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
            filter.addAction("android.intent.action.DOWNLOAD_FAILED");
            filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Clearing the field lets the next onResume register a new receiver.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    public void onPageSelected(int position) {
    }

    /**
     * Acts on the main button's state. Any state except IDLE and UPDATE means a download or
     * install already exists, so the tap pauses, resumes, installs or launches it; IDLE and UPDATE
     * start a new download, after the share and disk gate for channel 15.
     */
    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the tag button's state is never read; the code keeps
        // the two buttons in the same state.
        LoadingButton.LoadingState state = mainDownloadButton.getCurrState();
        if (state != LoadingButton.LoadingState.STATUS_IDLE && state != LoadingButton.LoadingState.STATUS_UPDATE) {
            // LINKING is waiting for a connection, so taps do nothing.
            if (state == LoadingButton.LoadingState.STATUS_LINKING) {
            } else if (state == LoadingButton.LoadingState.STATUS_LOADING) {
                // 暂停下载
                DownloadManager.getInstance().pauseTaskByPackage(packageName);
                // The state changes here at once, without waiting for a paused broadcast.
                mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
            } else if (state == LoadingButton.LoadingState.STATUS_LOAD_PAUSE) {// 恢复下载
                // On mobile data, resuming needs confirmation; cancel leaves the button in
                // LOAD_PAUSE.
                if (ConnectionUtils.isMobileNetwork(this)) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setContentText(R.string.dialog_content_download);
                    dialog.setTitle(R.string.dialog_download);
                    dialog.setButtons(R.string.confirm, new DialogClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The buttons show LINKING until the first progress broadcast switches
                            // them to LOADING.
                            DownloadManager.getInstance().resumeTaskByPackage(packageName);
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                        }
                    }, R.string.cancel, null);
                    dialog.show();
                } else {
                    DownloadManager.getInstance().resumeTaskByPackage(packageName);
                    mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                    appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                }
            } else if (state == LoadingButton.LoadingState.STATUS_LOAD_COMPLETE) {// 安装
                // Uses the same path rule as refreshDownloadButtons: package name plus file type
                // in the download folder.
                File file = null;
                try {
                    file = new File(DownloadPaths.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A finished download is installed with the application context.
                DownloadFileUtils.installApk(BSApplication.mContext, file);
            } else if (state == LoadingButton.LoadingState.STATUS_INSTALLED) { // APK已经安装
                File file = null;
                try {
                    file = new File(DownloadPaths.getDownloadDir() + File.separator + packageName + "." + gameInfo.getFile_type());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For .apk/.wpk files an installed package is launched: its record is removed from
                // queue 0 and a play is reported first. Other file types go to
                // DownloadFileUtils.installApk.
                if (file.getAbsolutePath().endsWith(".apk") || file.getAbsolutePath().endsWith(".wpk")) {// .apk
                    // The play report and launch happen only when the package really is installed.
                    // If no launch intent can be built, a NullPointerException is caught, the user
                    // is told the game is not installed, and the package is removed from the
                    // installed list.
                    if (ApkUtils.isInstalled(this, packageName)) {
                        DownloadProvider.getInstance(BSApplication.mContext).removeByPackage(
                                DownloadProvider.getInstance(BSApplication.mContext).getDatabase(0),
                                packageName);
                        // 安装完打开APK
                        ApiRequests.StatApi.reportPlayGame(packageName);
                        try {
                            startActivity(ApkUtils.getLaunchIntent(
                                    BSApplication.mContext,
                                    packageName,
                                    ApkUtils.getLaunchActivity(BSApplication.mContext,
                                            packageName)));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtils.show(BSApplication.mContext, getString(R.string.str_game_no_install));
                            ApkUtils.removeInstalled(packageName);
                        }
                    }
                } else {
                    DownloadFileUtils.installApk(this, file);
                }
            }
        } else {
            /** 在线游戏的两个按钮点击事件 */
            if (gameInfo.getChannel_id() == 15) {
                // Channel 15 resources run this task on every IDLE or UPDATE tap, before the share
                // check.
                new TripleArgActionTask().execute(gameId, "", 1);
                // A resource not yet shared asks for a share first and stops here.
                // ShareMovieReceiver sets is_share to 1 and carries on with the download after the
                // share finishes.
                if (gameInfo.getIs_share() != 1) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setAutoDismiss(false);
                    dialog.setContentText(R.string.this_res_should_share);
                    dialog.setButtons(R.string.confirm, new DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareParams params = new ShareParams();
                            params.setResourceId(gameInfo.getId());
                            params.setResourceType(17);
                            String url = "https://games.example/movie/" + gameInfo.getId() + ".html?fr=client_detail_share";
                            String name = gameInfo.getName();
                            params.setUrl(url);
                            params.setContentText(getString(R.string.share_movie_text_format, gameInfo.getDescription(), url));
                            params.setTitle(getString(R.string.share_movie_title, name));
                            params.setIconUrl(gameInfo.getIconurl());
                            params.setFrom(23);
                            params.setResource(gameInfo);

                            ShareParams.share(GameDetailActivity.this, params);
                        }
                    }, R.string.cancel, null);
                    dialog.show();
                    return;
                } else {
                    // A shared resource that is not a direct download and lists disks opens the
                    // disk dialog instead of downloading.
                    if (gameInfo.getIs_direct_down() == 0 && gameInfo.getDisk().size() > 0) {
                        DialogFactory.showDiskDialog(GameDetailActivity.this, gameInfo);
                        return;
                    }
                }
            }

            // UPDATE only installs a new listener on the main button, and the update runs on the
            // next tap of that button. From then on the main button bypasses this method.
            if (state == LoadingButton.LoadingState.STATUS_UPDATE) { // 提示更新
                bindDownloadClick(gameInfo, true);

            } else {
                // Buttons show LINKING before startDownload, whose cancel path resets them to
                // IDLE.
                mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                startDownload();
            }
        }
    }

    /**
     * Pages for the screenshot strip. Each page reuses a FrameLayout kept in rotateLayouts and
     * loads its image into a new GameDetailRotateView.
     */
    public class ScreenshotPagerAdapter extends PagerAdapter {

        List<ScreenShot> screenshots;

        /**
         * The list must be non-empty, because the first screenshot decides the orientation of
         * every page.
         */
        public ScreenshotPagerAdapter(List<ScreenShot> screenshots) {
            this.screenshots = screenshots;

            int width = 0, height = 0;
            // A null first screenshot leaves width and height at 0, so the pages stay in portrait.
            ScreenShot firstScreenShot = screenshots.get(0);
            if (firstScreenShot != null) {
                width = firstScreenShot.getWidth();
                height = firstScreenShot.getHeight();
            }
            // For example, 1280 by 720 gives landscape: both flags are set, and the image loader
            // callbacks read them.
            if (width > height) {
                isLandscape = true;
                isVertical = true;// vertical to horizontal
            }

            // One frame per screenshot, appended to rotateLayouts, which onDestroy also walks.
            for (int i = 0; i < screenshots.size(); i++) {
                FrameLayout frameLayout = new FrameLayout(GameDetailActivity.this);
                rotateLayouts.add(frameLayout);
            }
        }

        /**
         * Both orientations currently get the same MATCH_PARENT size.
         */
        private GameDetailRotateView createRotateView() {
            GameDetailRotateView rotateView = new GameDetailRotateView(GameDetailActivity.this);
            LayoutParams params;
            if (isLandscape) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            rotateView.setLayoutParams(params);
            return rotateView;
        }

        @Override
        public int getCount() {
            return screenshots.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Empties the frame and recycles the rotate view's bitmaps, but the frame itself stays in
         * rotateLayouts for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Positions run from 0 to count minus 1 and there is one frame per screenshot, so for
            // example position 2 of 3 uses frame 2.
            int index = position % rotateLayouts.size();
            final GameDetailRotateView rotateView = getRotateView(index);
            rotateLayouts.get(index).removeAllViews();
            if (rotateView != null) {
                recycleViewImages(rotateView);
            }
        }

        /**
         * Places a new rotate view in the position's frame, attaches the frame to the pager, and
         * starts the image load that fills the view.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            int index = position % rotateLayouts.size();
            FrameLayout frameLayout = rotateLayouts.get(index);

            // A new view is made each time; the previous one was removed in destroyItem.
            final GameDetailRotateView rotateView = createRotateView();
            frameLayout.addView(rotateView);
            // addView throws when the frame still has a parent from an earlier call; the exception
            // is swallowed and the frame keeps its place.
            try {
                ((ViewPager) container).addView(frameLayout, 0);
            } catch (Exception e) {
            }

            // Images are cached in memory and on disk, EXIF orientation is applied, RGB_565 uses 2
            // bytes per pixel, and the image is downsampled by an integer factor.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)

                    .build();

            // loadImage does not bind to a view, so the listener below puts the bitmap into the
            // rotate view itself.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(screenshots.get(position).getPic_url(), options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            if (GameDetailActivity.this == null) {
                                return;
                            }
                            // A placeholder is shown while loading: landscape pages get the none
                            // drawable with the rotate flag set, portrait pages get the
                            // centre-cropped port icon.
                            if (isLandscape) {
                                rotateView.setImageResource(R.drawable.none);
                                rotateView.setVertical(!isVertical, false);
                            } else {
                                rotateView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                rotateView.setImageResource(R.drawable.app_icon_port);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        @TargetApi(12)
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // getByteCount needs API 12, which is why this callback is marked
                            // TargetApi(12).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                                Logger.error("tester", "BitmapSize = " + loadedImage.getByteCount());
                            }
                            // The rotate flag is applied again before the bitmap, for the same
                            // orientation as the placeholder.
                            if (isLandscape) {
                                rotateView.setVertical(!isVertical, false);
                                rotateView.setImageBitmap(loadedImage);
                            } else {
                                rotateView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                rotateView.setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return frameLayout;
        }
    }

    /**
     * Adds the guide as a dialog fragment, then stores false under the preference that refreshUI
     * reads, so the guide appears once until that preference is cleared.
     */
    public static final void showGuideFragment(FragmentActivity activity) {
        GuideDialogFragment guide = GuideDialogFragment.newInstance();
        guide.setCancelable(true);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The fragment's class name is used as its tag.
        ft.add(guide, guide.getClass().getCanonicalName());
        ft.commit();
        // Stored right after commit, whether or not the guide has been shown yet.
        PrefsUtils.put(activity, "game_detail_first_time", "game_detail_first_time", false);
    }

    /**
     * 分享返回使用的receiver
     */

    private void registerShareReceiver() {
        // Guarded so that a second call does not register a second receiver.
        if (shareReceiver == null) {
            shareReceiver = new ShareMovieReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jalvaza.lewan.share.movie");
            // Registered once in initData with the app's local broadcasts and removed in onDestroy,
            // so a share can finish while the page is paused.
            LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
        }
    }

    /**
     * Clearing the field pairs with the guard in registerShareReceiver.
     */
    private void unregisterShareReceiver() {
        if (null != shareReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
    }

    /**
     * The id and the Serializable game info are saved before the base class saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_GAME_ID, gameId);
        outState.putSerializable(KEY_GAME_INFO, gameInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * The framework calls this after onStart, so these values replace the ones read from the
     * intent. infoLoaded and the tabs are not restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // gameInfo may be null when the page was saved before the detail loaded.
        gameId = savedInstanceState.getString(KEY_GAME_ID);
        gameInfo = (GameListItemInfo) savedInstanceState.getSerializable(KEY_GAME_INFO);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Continues a download that was waiting for a share.
     */
    class ShareMovieReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvaza.lewan.share.movie")) {
                // A missing extra reads as 0, which never matches 23.
                int page = intent.getIntExtra("params_share_movie_page_from", 0);
                Logger.debug(className, page + "");
                // 23 matches the setFrom(23) used by both share paths in this activity, so
                // broadcasts from other pages are ignored, and only the page of the shared game
                // acts on it.
                if (23 == page) {
                    // This local variable hides the field, so the checks and the disk dialog below
                    // use the game object from the broadcast.
                    GameListItemInfo gameInfo = (GameListItemInfo) intent
                            .getSerializableExtra("params_share_movie_recource_info");
                    if (gameInfo != null && TextUtils.equals(gameInfo.getId(), gameId)) {
                        // The activity's own game object is marked as shared, so the next tap
                        // skips the share request in onClick.
                        GameDetailActivity.this.gameInfo.setIs_share(1);
                        // Same choice as onClick: a resource that is not a direct download goes to
                        // the disk dialog, and otherwise the download starts.
                        if (gameInfo.getIs_direct_down() == 0) {
                            DialogFactory.showDiskDialog(GameDetailActivity.this, gameInfo);
                        } else {
                            startDownload();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the main button's listener, so later taps on it no longer reach the activity's
     * onClick.
     */
    private void bindDownloadClick(final GameListItemInfo info, final boolean showUpdate) {
        // Only the main button gets the new listener; the tag button keeps using onClick.
        mainDownloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The non-update path launches an installed game; when the game is not installed,
                // the tap does nothing.
                if (!showUpdate) {
                    // The status calls run on TaskExecutor, while the launch runs at once on the
                    // UI thread.
                    if (ApkUtils.isInstalled(BSApplication.mContext, info.getPackage_name())) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DownloadProvider.getInstance(BSApplication.mContext).removeByPackage(
                                        DownloadProvider.getInstance(BSApplication.mContext).getDatabase(0),
                                        info.getPackage_name());
                                // 安装完打开APK
                                ApiRequests.StatApi.reportPlayGame(info.getPackage_name());
                            }
                        });
                        try {
                            startActivity(ApkUtils.getLaunchIntent(BSApplication.mContext, info.getPackage_name(), ApkUtils.getLaunchActivity(BSApplication.mContext, info.getPackage_name())));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtils.show(BSApplication.mContext, R.string.str_game_no_install);
                            ApkUtils.removeInstalled(info.getPackage_name());
                        }
                    }
                } else {
                    if (true) {
                        long timeMillis = System.currentTimeMillis();
                        File file;
                        try {
                            // Same path rule as elsewhere: package name plus file type in the
                            // download folder.
                            file = new File(DownloadPaths.getDownloadDir() + File.separator + info.getPackage_name() + "." + info
                                    .getFile_type());
                            if (file.exists()) {
                                // Reads the version from the downloaded archive. A null result,
                                // for an unreadable archive, ends the tap with no action.
                                PackageInfo packageInfo = ApkUtils.getArchivePackageInfo(BSApplication.mContext,
                                        file.getPath());
                                if (packageInfo != null) {
                                    // An older archive is downloaded again, and an equal or newer
                                    // one is installed. For example, archive version 5 with
                                    // version_code "7" downloads, while version_code "5" installs.
                                    // A non-numeric version_code throws and falls into the catch,
                                    // which downloads.
                                    if (packageInfo.versionCode < Integer.valueOf(info.getVersion_code())) {
                                        mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                                        appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                                        startDownload();
                                        return;
                                    } else {
                                        DownloadFileUtils.installApk(BSApplication.mContext, file);
                                        return;
                                    }
                                }
                            } else {
                                // No file yet, so the update is downloaded from the start.
                                mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                                appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                                startDownload();
                                return;
                            }

                        } catch (Exception e) {
                            // Any failure while checking the file falls back to a fresh download.
                            mainDownloadButton.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                            appTagView.btnDownload.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                            startDownload();
                            return;
                        }

                    }

                }

            }
        });
    }

    /**
     * INVISIBLE hides the bar but keeps its layout space.
     */
    public void hideBottomBar(boolean isHidden) {
        if (isHidden) {
            bottomBtn.setVisibility(View.INVISIBLE);
        } else {
            bottomBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same value as GAME_DETAIL_TYPE_DEF, so both select the first page.
     */
    public static final int GAME_DETAIL_TYPE_SUMMARY = 0;
}
