/*
 * Serves the given fragments as pages in list order, reading the page titles once from a string
 * array resource in the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The server list pages, titled from a string array.
 */
public class GameNewServerPagerAdapter extends FragmentPagerAdapterBase {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public GameNewServerPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<Fragment> fragments, int titlesRes) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = context.getResources().getStringArray(titlesRes);
    }

    @Override
    protected Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the array have no title: five fragments with three titles leave
        // pages 3 and 4 untitled.
        return position < titles.length ? titles[position] : null;
    }
}
