/*
 * Shows the about screen: the app version read from PackageManager, a link to this app's market
 * listing, and a hidden double tap on the version that toasts the channel and channel id. Page
 * start and end are reported to Analytics on each resume and pause. initData writes to
 * versionText, which initView assigns, so initView has to run first.
 */
package com.jalvaza.lewan.lib.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.ChannelHepaiHelper;
import unnamed.ChannelUtils;
import unnamed.ToastUtils;

public class AboutActivity extends NewBaseFragmentActivity {

    private TextView giveScoreText;
    private TextView versionText;



    @Override
    public void onPause() {
        Analytics.onPause(this);
        // The same page name is used in onResume, so start and end pair up.
        Analytics.onPageEnd("AboutActivity");
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.onResume(this);
        Analytics.onPageStart("AboutActivity");
        super.onResume();
    }

    @Override
    public void doAfterReConnectNetWork() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setCenterTitle(R.string.about_lewan);


        //是否打开合T版本的开关
        findViewById(R.id.rel_score).setVisibility(ChannelHepaiHelper.getHepaiVisibility(this));
        // The score row and the tv_qq_group view share one visibility value from
        // ChannelHepaiHelper.
        findViewById(R.id.tv_qq_group).setVisibility(ChannelHepaiHelper.getHepaiVisibility(this));


        giveScoreText = (TextView) findViewById(R.id.tv_give_score_about);
        giveScoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        versionText = (TextView) findViewById(R.id.tv_vesion_about);
        // A double click on the version text shows the channel and channel id as "channel:id".
        versionText.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                String channel = ChannelUtils.getChannel(getApplicationContext());
                String channelId = AppSettings.CHANNEL_ID;
                ToastUtils.show(AboutActivity.this, channel + ":" + channelId);
            }
        });
    }

    @Override
    public void initData() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            // R.string.vesion is a format string filled with versionName; if the package lookup
            // fails, the text from the layout stays.
            versionText.setText(getString(R.string.vesion,info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refreshUI(Message msg) {

    }


    /**
     * 快速点击Listener
     */
    abstract static class DoubleClickListener implements View.OnClickListener {

        /**
         * Starts at 0, so the first click only records its time.
         */
        long lastClickTime;
        /**
         * The longest gap between the two clicks, in milliseconds.
         */
        long MAX_CLICK_GAP_TIME = 600;
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // Example: clicks at 1000 and 1400 ms differ by 400, which is at most 600, so the
            // second click fires onDoubleClick. lastClickTime is not updated on a double click, so
            // a third click at 1500 (500 after 1000) fires again, while a third click at 1700 only
            // records a new time.
            if (currentTime - lastClickTime > MAX_CLICK_GAP_TIME) {
                lastClickTime = currentTime;
                return;
            }
            onDoubleClick(v);
        }

        public abstract void onDoubleClick(View v);
    }

}
