/*
 * Fragment pager adapter that keeps the fragments it creates in a SparseArray keyed by position
 * and writes them into the saved state, so they can be looked up again after the pager is
 * restored. getItem records each fragment that createFragment builds and destroyItem drops it.
 * saveState and restoreState store and reload the fragments through the FragmentManager under the
 * keys page:0, page:1 and so on.
 */
package unnamed;

import android.support.v4.app.FragmentPagerAdapter;

import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p/>
 * 用于恢复fragment state
 */
public abstract class SavedFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * 保存page的key前缀
     */
    private static final String KEY_PAGE_PREFIX = "page:";

    /**
     * save super state key
     */
    private static final String KEY_SUPER_STATE = "superState";

    /**
     * 保存page总数的key
     */
    private static final String KEY_PAGES = "pages";

    /**
     * fragments
     */
    private SparseArray<Fragment> fragments;

    /**
     * fragment manager
     */
    private FragmentManager fragmentManager;

    public SavedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new SparseArray<>();
        this.fragmentManager = fm;
    }

    @Override
    public Parcelable saveState() {
        Parcelable superState = super.saveState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, superState);
        // The count is saved so restoreState knows how many keys to read; entries are then read
        // with get(i) for i from 0 to count-1, which treats the array keys as exactly those
        // positions.
        bundle.putInt(KEY_PAGES, fragments.size());
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                fragmentManager.putFragment(bundle, getFragmentKey(i), fragment);
            }
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle bundle = (Bundle) state;
        int pages = bundle.getInt(KEY_PAGES);
        if (pages > 0) {
            for (int i = 0; i < pages; i++) {
                Fragment fragment = fragmentManager.getFragment(bundle, getFragmentKey(i));
                fragments.put(i, fragment);
            }
        }
        // The parent's state is unwrapped from the bundle before being handed back to the parent
        // class.
        super.restoreState(bundle.getParcelable(KEY_SUPER_STATE), loader);
    }

    protected String getFragmentKey(int position) {
        return KEY_PAGE_PREFIX + position;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        fragments.put(position, fragment);
        return fragment;
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After this, getFragment returns null for this position until getItem builds the fragment
        // again.
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }
}
