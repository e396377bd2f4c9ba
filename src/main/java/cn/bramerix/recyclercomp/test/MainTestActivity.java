/*
 * Test activity that shows its layout and places a TestRecyclerFragment into the flytMain
 * container.
 */
package cn.bramerix.recyclercomp.test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.bramerix.recyclercomp.R;

import unnamed.TestRecyclerFragment;

public class MainTestActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        findViewById(R.id.flytMain);
        TestRecyclerFragment recyclerFragment = new TestRecyclerFragment();
        // replace swaps out any fragment already in flytMain.
        getSupportFragmentManager().beginTransaction().replace(R.id.flytMain, recyclerFragment).commit();
    }

}
