package com.jalvaza.lewan.lib.resource;

import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import unnamed.GameListFragment;

/**
 * The find tab's exclusive games: the paged game list of type 19.
 */
public class SoleActivity extends GameCategoryItemActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.sole_title);
    }

    @Override
    protected Fragment createList() {
        return new GameListFragment(19, false, 19, "0", 0);
    }
}
