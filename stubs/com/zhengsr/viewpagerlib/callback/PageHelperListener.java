package com.zhengsr.viewpagerlib.callback;

import android.view.View;

/**
 * Stand-in for the banner library's page binder: fills one inflated page with its item.
 */
public interface PageHelperListener<T> {
    void bind(View view, T data);
}
