/*
 * Shows one of three GameListFragment children in R.id.game_hot_list_root and switches between
 * them when one of three tab buttons is clicked, restyling the buttons and logging an analytics
 * event. setupFragments creates all three children but adds only index 2 at first. selectTab adds
 * the others on first use, and showTab hides the current child and shows the chosen one.
 * currentTab holds the shown index into the fragments list and must match its order. Page start
 * and end are reported to Analytics in onResume and onPause.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.lewan.lib.R;

import java.util.ArrayList;

public class HotGameParentFragment extends Fragment implements View.OnClickListener {
	private Context activity;
	private Button tabAllButton, tabAuthorisedButton, tabFreeButton;
	private ArrayList<Fragment> fragments;
	private GameListFragment totalFragment, authorisedFragment, freeFragment;

	/**
	 * Index into fragments of the child on screen; it starts at 2, the child setupFragments adds.
	 */
	private int currentTab = 2;

	private final int TAB_TOTAL = 0;
	private final int TAB_AUTHORISED = 1;
	private final int TAB_FREE = 2;

	private static final String TAG ="akg";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stores the host activity for the analytics calls made later.
		activity = this.getActivity();
		View view = inflater.inflate(R.layout.game_find_hot_parent, container, false);
		bindTabButtons(view);
		setupFragments();
		return view;
	}
	
	/**
	 * tabAllButton starts highlighted, which matches index 2 being shown first, since its click
	 * selects index 2.
	 */
	private void bindTabButtons(View view) {
		tabAllButton = (Button) view.findViewById(R.id.btn_all);
        tabAllButton.setBackgroundResource(R.drawable.app_tab_left_select);
        tabAllButton.setTextColor(getResources().getColor(R.color.color_249dec));
		tabAuthorisedButton = (Button) view.findViewById(R.id.btn_zhengban);
		tabFreeButton = (Button) view.findViewById(R.id.btn_free);

		tabAllButton.setOnClickListener(this);
		tabAuthorisedButton.setOnClickListener(this);
		tabFreeButton.setOnClickListener(this);
	}
	
	private void setupFragments() {
		fragments = new ArrayList<>();
		
		// The three children differ only in their last constructor argument; list order gives them
		// indexes 0, 1 and 2.
		totalFragment = new GameListFragment(8, false, 3);
		authorisedFragment = new GameListFragment(8, false, 2);
		freeFragment = new GameListFragment(8, false, 1);
		
        fragments.add(totalFragment);
        fragments.add(authorisedFragment);
        fragments.add(freeFragment);

		FragmentTransaction transaction = this.beginTransaction(2);
		// A view made again starts over at index 2, without the lists of the view before it.
		for (Fragment old : getChildFragmentManager().getFragments()) {
			transaction.remove(old);
		}
		currentTab = 2;
		// Only index 2 is added now; selectTab adds the others on first use.
		transaction.add(R.id.game_hot_list_root, freeFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Each branch restyles all three buttons and selects a fixed index: tabAllButton 2,
		// tabAuthorisedButton 1, tabFreeButton 0.
		if (v == tabAllButton) {
			tabAllButton.setBackgroundResource(R.drawable.app_tab_left_select);
			tabAuthorisedButton.setBackgroundResource(R.drawable.app_tab_center_normal);
			tabFreeButton.setBackgroundResource(R.drawable.app_tab_right_normal);
			tabAllButton.setTextColor(getResources().getColor(R.color.color_249dec));
			tabAuthorisedButton.setTextColor(getResources().getColor(R.color.color_989898));
			tabFreeButton.setTextColor(getResources().getColor(R.color.color_989898));
			selectTab(TAB_FREE);
			Analytics.onEvent(activity, "FreeGamesRank");
		} else if (v == tabAuthorisedButton) {
			tabAllButton.setBackgroundResource(R.drawable.app_tab_left_normal);
			tabAuthorisedButton.setBackgroundResource(R.drawable.app_tab_center_select);
			tabFreeButton.setBackgroundResource(R.drawable.app_tab_right_normal);
			tabAllButton.setTextColor(getResources().getColor(R.color.color_989898));
			tabAuthorisedButton.setTextColor(getResources().getColor(R.color.color_249dec));
			tabFreeButton.setTextColor(getResources().getColor(R.color.color_989898));
			selectTab(TAB_AUTHORISED);
			Analytics.onEvent(activity, "AuthorisedGamesRank");
		} else if(v==tabFreeButton){
			tabAllButton.setBackgroundResource(R.drawable.app_tab_left_normal);
			tabAuthorisedButton.setBackgroundResource(R.drawable.app_tab_center_normal);
			tabFreeButton.setBackgroundResource(R.drawable.app_tab_right_select);
			tabAllButton.setTextColor(getResources().getColor(R.color.color_989898));
			tabAuthorisedButton.setTextColor(getResources().getColor(R.color.color_989898));
			tabFreeButton.setTextColor(getResources().getColor(R.color.color_249dec));
			selectTab(TAB_TOTAL);
			Analytics.onEvent(activity, "TotalGamesRank");

		}
	}

	private void selectTab(int tab) {
		// Clicking the tab already shown does nothing.
		if (currentTab != tab) {
			Fragment fragment = fragments.get(tab);
			FragmentTransaction transaction = this.beginTransaction(tab);
			// onPause and onResume are called directly on the children to pause the old list and
			// resume a list that is already added.
			this.getCurrentFragment().onPause(); // 暂停当前tab
			if (fragment.isAdded()) {
				// 恢复新tab
				fragment.onResume();
			} else {
				// 加载新tab
				transaction.add(R.id.game_hot_list_root, fragment);
			}
			// showTab commits its hide and show and updates currentTab before the add transaction
			// below is committed.
			this.showTab(tab);
			transaction.commitAllowingStateLoss();
		}
	}

	private void showTab(int idx) {
		FragmentTransaction transaction = this.beginTransaction(idx);
		// Repeats the guard from selectTab, so a call with the current index does nothing.
		if (currentTab != idx) {
			transaction.hide(fragments.get(currentTab));
			transaction.show(fragments.get(idx));
			transaction.commitAllowingStateLoss();

			currentTab = idx;
		}
	}

    /**
     * Each call opens a fresh transaction on the child fragment manager.
     */
    private FragmentTransaction beginTransaction(int tab) {
        return getChildFragmentManager().beginTransaction();
    }

	private Fragment getCurrentFragment() {
		return fragments.get(this.currentTab);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the name Find_HotGameParentFragment for both start and end.
		Analytics.onResume(activity);
		Analytics.onPageStart("Find_HotGameParentFragment");

	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause(activity);
		Analytics.onPageEnd("Find_HotGameParentFragment");

	}

}
