package com.jalvaza.lewan.lib.resource.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

import unnamed.GameListFragment;

/**
 * The games of one category (extras "categoryId", "tv_name", "type"): a back button and the name
 * over the paged game list of that category. The find tab's other list screens change the list
 * and the title.
 */
public class GameCategoryItemActivity extends FragmentActivity {

    public static void start(Context context, String id, String name) {
        context.startActivity(new Intent(context, GameCategoryItemActivity.class)
                .putExtra("categoryId", id).putExtra("tv_name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_category_item);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_category_list, createList()).commit();
        }
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("tv_name");
    }

    protected Fragment createList() {
        return new GameListFragment(3, false, 0, getIntent().getStringExtra("categoryId"), getIntent().getIntExtra("type", 0));
    }
}
