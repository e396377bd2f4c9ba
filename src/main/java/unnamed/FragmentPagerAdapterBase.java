/*
 * Keeps a position-to-fragment cache beside FragmentPagerAdapter so pages can be looked up by
 * position. The cache is saved and restored through the FragmentManager along with the pager's
 * state. Subclasses supply new pages through createFragment; getItem records them and destroyItem
 * drops them.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p>描述：FragmentPagerAdapter基类</p>
 */


public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {
    private static final String KEY_SUPER_STATE = "superState";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_PAGE_PREFIX = "page:";

    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private FragmentManager fragmentManager;

    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Parcelable saveState() {
        Parcelable superState = super.saveState();

        Bundle args = new Bundle();
        args.putParcelable(KEY_SUPER_STATE, superState);
        // The count is stored so restoreState knows how many page:N keys to read.
        args.putInt(KEY_PAGES, fragments.size());

        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                // putFragment stores a reference the FragmentManager can resolve after recreation,
                // under keys such as page:0 and page:1.
                fragmentManager.putFragment(args, getFragmentKey(i), fragment);
            }
        }

        return args;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle args = (Bundle) state;
        int pages = args.getInt(KEY_PAGES);

        if (pages > 0) {
            for (int i = 0; i < pages; i++) {
                Fragment f = fragmentManager.getFragment(args, getFragmentKey(i));
                fragments.put(i, f);
            }
        }

        // The cache is filled from the bundle first. Then the parent's own state, unwrapped from
        // the superState entry, is handed back.
        super.restoreState(args.getParcelable(KEY_SUPER_STATE), loader);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position, so the
        // cache entry is replaced with the new instance.
        Fragment fragment = createFragment(i);
        fragments.put(i, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    protected String getFragmentKey(int position) {
        return KEY_PAGE_PREFIX + position;
    }

    protected abstract Fragment createFragment(int position);
}
