/*
 * Shows three game lists behind a row of three buttons and switches between them without a pager.
 * onCreateView binds the buttons and builds new list fragments, adding only the today list to the
 * container; each of the other two is added the first time its button is tapped. After that, a
 * switch hides the current list and shows the chosen one, and currentIndex tracks which list is
 * visible. Every button click repaints all three buttons, so after a click exactly one shows as
 * selected.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.lewan.lib.R;

import java.util.ArrayList;

public class NewGameFragment extends Fragment {
	private static final String TAG = "akh";
	private Activity activity; // 所属Activity
	private Button welcomeButton;
	private Button hotButton;
	private Button todayButton;
	private int currentIndex = 0; //当前选择
	private GameListFragment todayFragment;
	private GameListFragment welcomeFragment;
	private GameListFragment hotFragment;
	/**
	 * These indexes match the order in which setupFragments adds the lists, and selectTab uses
	 * them as positions in fragments.
	 */
	private final int TAB_TODAY = 0;
	private final int TAB_WELCOME = 1;
	private final int TAB_HOT = 2;
	private ArrayList<Fragment> fragments; 

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Taken before super.onCreate; the fragment is already attached by now. Analytics uses
		// this activity in onResume and onPause.
		activity = getActivity();
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_find_new, container, false);
		bindViews(view);
		setupFragments();
		return view;
	}

	private void bindViews(View root) {

		welcomeButton =(Button) root.findViewById(R.id.btn_welcome);
		hotButton = (Button) root.findViewById(R.id.btn_hot);
		todayButton = (Button) root.findViewById(R.id.btn_today);

		// All three buttons share one listener, which tells them apart by identity.
		welcomeButton.setOnClickListener(tabClickListener);
		hotButton.setOnClickListener(tabClickListener);
		todayButton.setOnClickListener(tabClickListener);

		//通过背景修改，显示出当前选项卡颜色
		todayButton.setBackgroundResource(R.drawable.app_tab_left_select);
		todayButton.setTextColor(getResources().getColor(R.color.color_249dec));
	}

	private void setupFragments() {

		fragments = new ArrayList<Fragment>();
		todayFragment = new GameListFragment(7,true, 0);
		welcomeFragment = new GameListFragment(25,false, 3);
		hotFragment = new GameListFragment(26,true, 1);
		// Added in TAB_TODAY, TAB_WELCOME, TAB_HOT order.
		fragments.add(todayFragment);
		fragments.add(welcomeFragment);
		fragments.add(hotFragment);

		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		// A view made again starts over at the today list, without the lists of the view before it.
		for (Fragment old : getChildFragmentManager().getFragments()) {
			trans.remove(old);
		}
		// Matches the today list added next and the today button styling set in bindViews.
		currentIndex = 0;
		trans.add(R.id.game_newest_list_root, todayFragment);
		// commitAllowingStateLoss lets this run even after the state has been saved, but the
		// change is lost if that state is later restored.
		trans.commitAllowingStateLoss();

	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onResume(activity);
		// The page name given here matches the one in onPageEnd, so start and end pair up.
		Analytics.onPageStart("Find_NewGameFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause(activity);
		Analytics.onPageEnd("Find_NewGameFragment");
	}

	public void logNewsError(String error) {
		Logger.error(TAG, "请求新闻列表返回错误消息" + error);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == todayButton) {

				todayButton.setBackgroundResource(R.drawable.app_tab_left_select);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_normal);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_normal);


				todayButton.setTextColor(getResources().getColor(R.color.color_249dec));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_858585));
				hotButton.setTextColor(getResources().getColor(R.color.color_858585));

				selectTab(TAB_TODAY);

				Analytics.onEvent(getActivity(),"OnSaleRecently");


			} else if (v == welcomeButton) {

				todayButton.setBackgroundResource(R.drawable.app_tab_left_normal);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_select);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_normal);

				todayButton.setTextColor(getResources().getColor(R.color.color_858585));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_249dec));
				hotButton.setTextColor(getResources().getColor(R.color.color_858585));

				selectTab(TAB_WELCOME);

				Analytics.onEvent(getActivity(),"MostPopular");
			} else if (v == hotButton) {

				todayButton.setBackgroundResource(R.drawable.app_tab_left_normal);
				welcomeButton.setBackgroundResource(R.drawable.app_tab_center_normal);
				hotButton.setBackgroundResource(R.drawable.app_tab_right_select);

				todayButton.setTextColor(getResources().getColor(R.color.color_858585));
				welcomeButton.setTextColor(getResources().getColor(R.color.color_858585));
				hotButton.setTextColor(getResources().getColor(R.color.color_249dec));


				selectTab(TAB_HOT);

				Analytics.onEvent(getActivity(),"PopularThisWeek");
			}
		}
	};

	private void selectTab(int index) {

		// A tap on the tab that is already current does nothing.
		if (currentIndex != index) {

			final Fragment fragment = fragments.get(index);
			final FragmentTransaction trans = beginTransaction(index);

			// onPause and onResume are called directly as plain methods; this does not move either
			// fragment through its real lifecycle.
			getCurrentFragment().onPause();

			// A list already in the container is only resumed, since the same fragment cannot be
			// added twice.
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				trans.add(R.id.game_newest_list_root, fragment);
			}

			// switchFragment works on its own object from beginTransaction, not on trans.
			// currentIndex has already changed by the time trans.commitAllowingStateLoss() runs.
			switchFragment(index);
			trans.commitAllowingStateLoss();

		}
	}

	private void switchFragment(int index) {

		FragmentTransaction trans = beginTransaction(index);

		// Example: going from today to hot hides fragments[0], shows fragments[2] and sets
		// currentIndex to 2. When the index is already current, the transaction begun above is
		// dropped without a commit.
		if (currentIndex != index) {

			trans.hide(fragments.get(currentIndex));
			trans.show(fragments.get(index));
			trans.commitAllowingStateLoss();
			currentIndex = index; // 记录当前标签的位置
		}
	}

	/**
	 * The index argument is ignored. This goes through the child fragment manager, as
	 * setupFragments does.
	 */
	private FragmentTransaction beginTransaction(int index) {
		return getChildFragmentManager().beginTransaction();
	}

	private Fragment getCurrentFragment() {
		// currentIndex stays within 0 to 2, because it is set only to 0 or to a TAB constant.
		return fragments.get(currentIndex);
	}


}
