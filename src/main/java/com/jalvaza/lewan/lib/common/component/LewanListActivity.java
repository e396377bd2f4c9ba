package com.jalvaza.lewan.lib.common.component;

import cn.bramerix.recyclercomp.activity.RecyclerListViewAcivity;

/**
 * The app's paged list screens: a recyclercomp list screen in the app's own look.
 */
public abstract class LewanListActivity extends RecyclerListViewAcivity {
}
