/*
 * Splash screen that starts the hot-keyword fetch and then opens one of two main activities named
 * by the static strings. When ChannelHepaiHelper allows it, the screen plays the loading animation
 * and lets a delayed handler message pick the game screen. onDestroy removes pending messages, so
 * a splash destroyed early does not navigate later.
 */
package com.jalvaza.lewan.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;

import unnamed.ChannelHepaiHelper;
import android.support.annotation.Nullable;

public class SplashLoadingActivity extends Activity {

    /**
     * Both names are resolved with Class.forName in navigateTo, so they must hold fully qualified
     * class names before navigation. On ClassNotFoundException the error is only printed and the
     * splash stays on screen.
     */
    public static String COMMUNITY_MAIN_ACTIVITY;
    public static String GAME_MAIN_ACTIVITY;
    private AnimationDrawable loadingAnimation;

    private String tag = getClass().getSimpleName();
    /**
     * Every message, whatever its what value, opens GAME_MAIN_ACTIVITY.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            navigateTo(false);
        }
    };
    private boolean navigated = false;
    private RelativeLayout startLayout;
    private ImageView progressImage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_loading_activity);
        com.jalvaza.lewan.lib.appli.BSApplication.fetchHotKeywords();

        // When the channel switch is off, skip the animation and delay, and go straight to
        // COMMUNITY_MAIN_ACTIVITY.
        if(!ChannelHepaiHelper.isHepaiEnabled(this)){
            navigateTo(true);
            return ;
        }

        initView();
        scheduleNavigation();
    }

    public void initView() {
        startLayout = (RelativeLayout)findViewById(R.id.rl_start);
        progressImage = (ImageView)findViewById(R.id.fl_lewan_progress);
        // The animation is set as the image's background and started at once.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.main_animation);
        progressImage.setBackground(loadingAnimation);
        startAnimation();
    }

    private void scheduleNavigation() {
        // After 2000 ms the handler opens GAME_MAIN_ACTIVITY.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void startAnimation(){
        // Guards against a missing drawable and against restarting an animation that is already
        // running.
        if(loadingAnimation!=null&&!loadingAnimation.isRunning()){
            loadingAnimation.start();
        }
    }

    private void stopAnimation(){
        if(loadingAnimation!=null&&loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
    }

    private void navigateTo(boolean toCommunity) {
        try {
            if(toCommunity){
                Class mainActivity = Class.forName(COMMUNITY_MAIN_ACTIVITY);
                startActivity(new Intent(this, mainActivity));
                finish();
                // Passing 0 for both animations turns off the transition after finish().
                overridePendingTransition( 0 , 0 );
            }else{
                Class mainActivity = Class.forName(GAME_MAIN_ACTIVITY);
                startActivity(new Intent(this, mainActivity));
                finish();
                overridePendingTransition( 0 , 0 );
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks with a null token drops every pending message; the handler is then
        // set to null.
        clearHandler();
        stopAnimation();
    }

    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default onKeyDown
        // handling, including back-key tracking, never runs.
        return false;
    }
}
