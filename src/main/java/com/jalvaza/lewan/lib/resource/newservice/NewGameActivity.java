/*
 * Reuses GameCategoryItemActivity's screen but overrides both its title and its list, so no
 * category extras are needed. The boolean extra_hot, which only startHot sets, picks both the
 * title string and the fragment; without it the new-games pair is used.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import unnamed.HotGameParentFragment;
import unnamed.NewGameFragment;

/**
 * The boutique page's "more": the new games (startNew) or the hot ranking (startHot) on a screen
 * of their own.
 */
public class NewGameActivity extends GameCategoryItemActivity {

    private static final String EXTRA_HOT = "extra_hot";

    public static void startNew(Context context) {
        context.startActivity(new Intent(context, NewGameActivity.class));
    }

    public static void startHot(Context context) {
        context.startActivity(new Intent(context, NewGameActivity.class).putExtra(EXTRA_HOT, true));
    }

    @Override
    protected String getTitleText() {
        return getString(getIntent().getBooleanExtra(EXTRA_HOT, false) ? R.string.new_game_hot : R.string.new_game_title);
    }

    @Override
    protected Fragment createList() {
        // The extra is read again here rather than stored, so the title and the list always follow
        // the same intent value.
        return getIntent().getBooleanExtra(EXTRA_HOT, false) ? new HotGameParentFragment() : new NewGameFragment();
    }
}
