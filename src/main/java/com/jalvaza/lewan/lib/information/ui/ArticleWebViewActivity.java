/*
 * Shows an article page in a WebView and adds native actions on top of it: sharing, toggling the
 * article's collected state, and starting game downloads or opening detail screens when page
 * script calls the bridge. onCreate loads the article URL into the WebView and also requests the
 * article details through ArticleDetailTask. That result fills picUrl, shareUrl, title and
 * collected, then sets dataLoaded, which gates the share and collect menu rows. All three tasks
 * report back through this class's single LoadCallback implementation, which tells them apart by
 * comparing requestId with each task's id. A login broadcast received while the activity is
 * resumed fetches the details again.
 */
package com.jalvaza.lewan.lib.information.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;
import com.jalvaza.lewan.lib.common.view.GlobalWebView;
import com.jalvaza.lewan.lib.db.dbase.IProguardFilterOnlyPublic;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import unnamed.AccountManager;
import unnamed.ApiTask;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ArticleDetailTask;
import unnamed.ChannelHepaiHelper;
import unnamed.DensityUtils;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DownloadManager;
import unnamed.GameDetailTask;
import unnamed.LoadCallback;
import unnamed.ScreenUtils;
import unnamed.ActivityResultHandler;
import unnamed.ShareParams;
import unnamed.PluginRegistry;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.ToastUtils;
import unnamed.UpdateStatusTask;

public class ArticleWebViewActivity extends AppCompatActivity implements LoadCallback, View.OnClickListener {

    /**
     * Key names for the launching intent's extras; only EXTRA_ID and EXTRA_NO_APP are read in this
     * class.
     */
    public static final String EXTRA_IS_COLLECT = "extra_id_collect";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";
    public static final String EXTRA_NO_APP = "no_app";
    public static final String EXTRA_ID = "resource_id";
    private final String className = ArticleWebViewActivity.class
            .getSimpleName();
    private String url;

    // 带参数跳转到当前Activity
    public static void start(Context context, String ID, boolean no_app) {
        Intent intent = new Intent(context, ArticleWebViewActivity.class);
        intent.putExtra(EXTRA_ID, ID);
        intent.putExtra(EXTRA_NO_APP, no_app);
        context.startActivity(intent);
    }

    private ProgressBar progressBar;
    private GlobalWebView webView;
    private ArticleDetailTask articleDetailTask;
    private GameDetailTask gameDetailTask;
    private ImageView backButton;
    private ApiTask collectTask;

    /**
     * Operation code passed to collectTask, set by requestCollectOrCancle from the current
     * collected state just before each request.
     */
    private int collectType;

    private PopupWindow popupMenu;
    private ImageView collectionIcon;
    /**
     * Read from the int extra "extra_flag", with -1 when absent; only the value 1 makes onDestroy
     * send the close broadcast.
     */
    private int extraFlag;
    private InformationInfo information;

    private String picUrl;
    private String resourceId;

    private String shareUrl;

    private String title;
    /**
     * False until article details arrive; share and collect taps are ignored while it is false,
     * because shareUrl, title and collected are still unset.
     */
    private boolean dataLoaded;
    private boolean collected;
    private String isFavorite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_webview);
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.main_theme_color).init();
        initViews();
        initData();
        this.extraFlag = getIntent().getIntExtra("extra_flag", -1);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        webView = (GlobalWebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new ProgressChromeClient());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Every link navigation is intercepted and true is returned, so the WebView never follows
        // a link itself. Only when ChannelHepaiHelper.isHepaiEnabled holds and the URL contains
        // "brlewan" is the link handed to the system as an ACTION_VIEW intent. Exceptions, such as
        // having no activity able to handle that intent, are swallowed and leave the page as it
        // is.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (ChannelHepaiHelper.isHepaiEnabled(ArticleWebViewActivity.this)) {
                        if (!url.isEmpty() && url.contains("brlewan")) {
                            ArticleWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling the handler stops loading any page whose certificate fails
                // validation, with no prompt to the user.
                handler.cancel();
            }

        });
        // Exposes JsOpenUrlObject to page script under the name webview, so the page can call its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JsOpenUrlObject(), "webview");
        findViewById(R.id.ivPopMenu).setOnClickListener(this);
    }

    private void initData() {
        // Builds the article URL from the id extra. For example, id 42 with no_app true gives
        // CLIENT_ARTICLE_DETAIL_URL + "42&no_app=1". Each task gets this activity as its listener
        // before any execute call, so their results reach onSuccessLoad and onFailLoad.
        boolean no_app = getIntent().getExtras().getBoolean(EXTRA_NO_APP,
                false);
        resourceId = getIntent().getExtras().getString(EXTRA_ID);
        url = ApiUrls.CLIENT_ARTICLE_DETAIL_URL + resourceId;
        if (no_app) {
            url += "&no_app=1";
        }
        dataLoaded = false;
        articleDetailTask = new ArticleDetailTask();
        articleDetailTask.setListener(this);

        gameDetailTask = new GameDetailTask();
        gameDetailTask.setListener(this);
        webView.loadUrl(url);

        collectTask = new UpdateStatusTask();
        collectTask.setListener(this);
        requestArticleDetailData();
    }

    /**
     * Copies display and share fields from data and derives collected: only the string "1" counts
     * as collected, and anything else, including null, clears it. The guard tests the information
     * field rather than the argument, so this runs only after onSuccessLoad has stored the
     * article. It then sets dataLoaded, which enables the menu actions.
     */
    public void refreshData(InformationInfo data) {
        if (information != null) {
            picUrl = data.getPic_url();
            isFavorite = data.getIs_favorite();
            shareUrl = data.getShare_url();
            title = data.getTitle();
            if ("1".equals(isFavorite)) {
                collected = true;
            } else {
                collected = false;
            }
            dataLoaded = true;
        }
    }

    /**
     * Also called by LoginBroadcastReceiver, so the details are fetched again after a login
     * broadcast.
     */
    public void requestArticleDetailData() {
        articleDetailTask.execute(resourceId);
    }

    /**
     * Picks the code from the local collected flag, which onSuccessLoad flips after the reply. For
     * example, collected false sends 101, and a successful reply then makes collected true.
     */
    public void requestCollectOrCancle() {

        // 102 cancels the collection, 101 adds it
        if (collected) {
            this.collectType = 102;
        } else {
            this.collectType = 101;
        }

        requestData();
    }

    public void requestData() {
        // Shows a toast and stops when AppConfig.networkType is -1 or collectTask is missing;
        // otherwise it sends collectType and resourceId. The reply arrives in onSuccessLoad under
        // collectTask's id.
        if (AppConfig.networkType == -1 || collectTask == null) {
            ToastUtils.show(this, R.string.str_game_cant_connect);
            return;
        } else {
            collectTask.execute(collectType, resourceId);
        }
    }

    /**
     * Ignores null or empty titles, so the current title stays in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.ivPopMenu) {
            changPopState(findViewById(R.id.ivPopMenu));
        } else if (vid == R.id.lin_share) {
            popupMenu.dismiss();
            if (dataLoaded) {
                shareArticle();
            }
        } else if (vid == R.id.lin_collection) {
            popupMenu.dismiss();
            if (dataLoaded) {
                requestCollectOrCancle();
            }
        }
    }

    @Override
    public void onPreLoad(int requestId) {
    }

    @Override
    public void onSuccessLoad(int requestId, Object data) {
        if (data != null) {
            if (requestId == collectTask.getId()) {
                BaseResponse response = (BaseResponse) data;
                // Flips the local flag on any non-null reply. It then sets RESULT_OK with an
                // InformationInfo holding only the article id under "extra_object", and shows the
                // server message as a toast.
                collected = !collected;
                Intent intent = new Intent();
                InformationInfo newsCollectionInfo = new InformationInfo();
                newsCollectionInfo.setId(resourceId);
                intent.putExtra("extra_object", newsCollectionInfo);
                ArticleWebViewActivity.this.setResult(Activity.RESULT_OK, intent);
                ToastUtils.show(ArticleWebViewActivity.this, response.getMessage());
            } else if (requestId == articleDetailTask.getId()) {
                if (data != null) {
                    // The payload goes into the information field first, because refreshData
                    // checks that field before reading the argument.
                    information = ((ArticleDetailResponse) data).getData();
                    refreshData(information);
                }
            } else if (requestId == gameDetailTask.getId()) {
                // A response with no game shows the download error toast; otherwise the download
                // starts, tagged "article-detail".
                GameListItemInfo gameInfo = ((GameDetailResponse) data).getData();
                if (gameInfo != null) {
                    DownloadManager.getInstance().startDownload(gameInfo, "article-detail");
                } else {
                    ToastUtils.show(ArticleWebViewActivity.this, R.string.down_error);
                }
            }
        } else {
            ToastUtils.show(ArticleWebViewActivity.this, R.string.str_game_detail_load_error);
        }
    }

    @Override
    public void onFailLoad(int requestId, int errorCode, String errorMsg) {
        if (errorCode == 11
                || errorCode == -2) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitleVisible(false);
            confirmDialog.setContentText(R.string.useable_after_login);
            confirmDialog.setButtons(R.string.online_game_go_login, new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view) {
                    AccountManager.getInstance().showLoginDialog(ArticleWebViewActivity.this);
                }
            }, 0, null);
            confirmDialog.show();
            confirmDialog.setButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (errorCode == 10) {
            AccountManager.getInstance().logout(BSApplication.mContext);
            AccountManager.getInstance().showLoginDialog(this);
            ToastUtils.show(BSApplication.mContext, R.string.account_login_out_time);
        } else {
            ToastUtils.show(BSApplication.mContext, errorMsg);
        }
    }

    @Override
    public void onExceptionLoad(int requestId, Exception e) {

    }

    /**
     * Mirrors load progress in progressBar. For example, 35 shows the bar at 35 and 100 hides it;
     * the next load reporting below 100 makes it visible again.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Its methods are called from page script through the name webview. Android runs such calls on
     * a WebView background thread, not on the UI thread.
     */
    public class JsOpenUrlObject implements IProguardFilterOnlyPublic {
        @JavascriptInterface
        public void downloadResource(String id) {
            startGameDownload(id);
        }

        @JavascriptInterface
        public void openResourceDetail(String id) {
            if (ChannelHepaiHelper.isHepaiEnabled(ArticleWebViewActivity.this)) {
                Intent intent = new Intent(ArticleWebViewActivity.this, GameDetailActivity.class);
                intent.putExtra("id", id);
                ArticleWebViewActivity.this.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openArticleDetail(String id) {
            Intent intent = new Intent(ArticleWebViewActivity.this, ArticleWebViewActivity.class);
            intent.putExtra(ArticleWebViewActivity.EXTRA_ID, id);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Builds the share parameters from the fields that refreshData fills; onClick calls this only
     * once dataLoaded is true. The text comes from share_article_text_format, with the title and
     * URL as its two arguments.
     */
    public void shareArticle() {
        ShareParams shareContent = new ShareParams();

        String url = shareUrl;
        shareContent.setUrl(url);
        String content = getString(R.string.share_article_text_format, title, url);
        shareContent.setContentText(content);
        shareContent.setTitle(getString(R.string.share_article_titile));
        shareContent.setIconUrl(picUrl);
        shareContent.setFrom(23);

        ShareParams.share(this, shareContent);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    private LoginBroadcastReceiver loginReceiver;

    /**
     * Fetches the article details again on the login success action, so isFavorite and collected
     * are read again after a login started from onFailLoad's dialog.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.jalvaza.lewan.account.loginsuccess")) {
                requestArticleDetailData();
            }
        }
    }

    /**
     * The null check keeps a second registration from happening; unregisterLoginReceiver clears
     * the field, so the next onResume registers a new receiver.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            registerReceiver(loginReceiver, filter);
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

    }

    /**
     * The receiver exists only between onResume and onPause, so a login broadcast sent while
     * another screen is in front is not received here.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerLoginReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLoginReceiver();
    }

    private void startGameDownload(String resourceId) {
        gameDetailTask.execute(resourceId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (extraFlag == 1) {
            sendBroadcast(new Intent("action_close_detail_show_news"));
        }
    }


    /**
     * Builds the popup once and reuses it; the collection icon is reset from collected on every
     * show, so it reflects the latest toggle. The window is placed at the top right of the
     * anchor's window and shifted down by the visible frame's top, which is the status bar height.
     */
    private void showPopMenu(View anchor) {
        if (popupMenu == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(
                    R.layout.pop_artical_webview_menu, null);

            collectionIcon = (ImageView) layout.findViewById(R.id.imv_collection);

            layout.findViewById(R.id.lin_collection).setOnClickListener(this);
            layout.findViewById(R.id.lin_share).setOnClickListener(this);


            // The fixed popup size of 150 by 136 dp is converted to pixels by DensityUtils.dpToPx.
            int width = DensityUtils.dpToPx(this, 150.0F);
            int height = DensityUtils.dpToPx(this, 136.0F);


            popupMenu = new PopupWindow(layout, width, height);
        }


        if (collected) {
            collectionIcon.setImageResource(R.drawable.article_collection_focus);
        } else {
            collectionIcon.setImageResource(R.drawable.article_collection_normal);
        }

        // With a background set and both focusable and outside-touchable enabled, a tap outside
        // the popup or the back key dismisses it.
        popupMenu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.translucent_background));
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }

        });

        popupMenu.update();

        Rect frame = new Rect();
        ArticleWebViewActivity.this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        popupMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
                statusBarHeight);
    }

    /**
     * Dismisses the popup if it is showing and otherwise shows it; before the popup is first
     * built, a call always shows it.
     */
    public void changPopState(View anchor) {

        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            showPopMenu(anchor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler callback = PluginRegistry.get("myshare").getDefault().findHandler(requestCode);
        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
        }
    }
}
