package com.jalvaza.lewan.lib.resource.main;

import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import unnamed.GameListFragment;

/**
 * The find tab's cracked games: the paged game list of type 3.
 */
public class Find_BoutiqueCrackActivity extends GameCategoryItemActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.crack_title);
    }

    @Override
    protected Fragment createList() {
        return new GameListFragment(3, false, 3, "0", 0);
    }
}
