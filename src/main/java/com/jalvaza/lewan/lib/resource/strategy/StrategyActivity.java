package com.jalvaza.lewan.lib.resource.strategy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalvaza.lewan.lib.R;

import unnamed.StrategyTabFragment;

/**
 * The strategies screen: a back button over StrategyTabFragment's tabs of strategy lists.
 */
public class StrategyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_strategy_content, new StrategyTabFragment(), StrategyTabFragment.TAB_FRAGMENT_TAG)
                    .commit();
        }
    }

    /** StrategyTabFragment turned to another tab; nothing on this screen follows it. */
    public void onPageSelected(int position) {
    }
}
