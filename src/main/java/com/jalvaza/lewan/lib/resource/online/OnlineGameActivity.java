package com.jalvaza.lewan.lib.resource.online;

import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import unnamed.GameListFragment;

/**
 * The find tab's online games: the paged game list of type 18.
 */
public class OnlineGameActivity extends GameCategoryItemActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.online_title);
    }

    @Override
    protected Fragment createList() {
        return new GameListFragment(18, false, 18);
    }
}
