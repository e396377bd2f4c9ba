package com.jalvaza.lewan.lib.resource;

import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import unnamed.GameListFragment;

/**
 * The find tab's VIP games: the paged game list of type 10.
 */
public class TypeVipActivity extends GameCategoryItemActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.type_vip_title);
    }

    @Override
    protected Fragment createList() {
        return new GameListFragment(10, false, 10, "0", 0);
    }
}
