/*
 * Shows an update tab and an ignored tab in one ListView, swapping between the update adapter and
 * the ignore adapter when a tab button is pressed. Both tabs read the shared static lists in
 * UpdateConstants and the sizes in UpdateSizes. When UpdateCountCallback.currentPage is 2 (update
 * mode), the update tab shows only installed, non-ignored apps, and the ignored tab prunes
 * uninstalled apps from the shared list itself. onCreate must run before onCreateView, because the
 * view binds adapters built there, and refreshState in onResume needs those views. Messages with
 * what 301 that arrive through getMyHandler redraw the update-all bar.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AppUpdateManageFragment extends Fragment implements ICondition{
	// 所有更新布局
	private RelativeLayout allUpdateLayout;
	// 所有更新
	private Button allUpdateButton;
	/**
	 * Holds the same list object as UpdateConstants.IGNORED_APPS, so filterIgnoredApps changes the
	 * shared list for every reader, not a copy.
	 */
	private List<AppResourceInfo> ignoredApps = UpdateConstants.IGNORED_APPS;
	private TextView allUpdateText;
	private ListView listView;
	/**
	 * Cleared once the update-all button is pressed. While it is false, refreshAllUpdateBar leaves
	 * the bar as it is, and nothing here sets it back to true.
	 */
	private boolean allUpdateVisible = true;
	private AppUpdateAdapter ignoreAdapter;
	private TextView emptyText;
	/**
	 * currentTab records which tab was last chosen; refreshState shows the empty-state layout only
	 * when it is the update tab.
	 */
	private Button updateButton, ignoreButton, currentTab;
	private LinearLayout noTaskLayout;
	private AppUpdateIgnoreAdapter updateAdapter;
	/**
	 * Installed, non-ignored subset of UpdateConstants.UPDATE_APPS, filled only by
	 * filterUpdatableApps; its size is the count refreshState reports to updateCallback.
	 */
	private ArrayList<AppResourceInfo> updatableApps = new ArrayList<AppResourceInfo>();
	private UpdateCountCallback updateCallback;
	public AppUpdateManageFragment() {

	}

	public AppUpdateManageFragment(UpdateCountCallback updateCallback) {
		this.updateCallback = updateCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In update mode the adapter is backed by the installed-only subset. Otherwise it uses the
		// full UpdateConstants.UPDATE_APPS list.
		if (isUpdateMode())
			updateAdapter = new AppUpdateIgnoreAdapter(getContext(), this,
					R.layout.app_updatemanage_list_item, updatableApps);
		else
			updateAdapter = new AppUpdateIgnoreAdapter(getContext(), this,
					R.layout.app_updatemanage_list_item, UpdateConstants.UPDATE_APPS);
		ignoreAdapter = new AppUpdateAdapter(getContext(),
				R.layout.app_updateignore_list_item, ignoredApps);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appupdatemanage, container, false);
		listView = (ListView) view.findViewById(R.id.downlistview);
		updateButton = (Button) view.findViewById(R.id.btn_update);
		ignoreButton = (Button) view.findViewById(R.id.btn_ignore);
		noTaskLayout = (LinearLayout) view.findViewById(R.id.no_task_layout);
		emptyText = (TextView) view.findViewById(R.id.today_listview_nonet);
		allUpdateLayout = (RelativeLayout) view
				.findViewById(R.id.all_update_layout);
		allUpdateButton = (Button) view.findViewById(R.id.btn_allupdate);
		currentTab = updateButton;
		allUpdateText = (TextView) view.findViewById(R.id.all_update);
		listView.setAdapter(updateAdapter);
		// The subset is rebuilt on every view creation, so it reflects the apps installed now.
		if (isUpdateMode()) {
			filterUpdatableApps();
			updateAdapter.setApps(updatableApps);
		} else
			updateAdapter.setApps(UpdateConstants.UPDATE_APPS);

		refreshAllUpdateBar();

		bindClickListeners();
		return view;
	}

	/**
	 * Does nothing when UPDATE_APPS is empty or after update-all was pressed. In update mode the
	 * bar shows filteredUpdateSize divided by 1024 with an M suffix and hides when no app
	 * qualifies; otherwise it always shows totalUpdateSize.
	 */
	private void refreshAllUpdateBar() {
		if (UpdateConstants.UPDATE_APPS.size() > 0 && allUpdateVisible)
			if (isUpdateMode()) {
				if (updatableApps.size() > 0) {
					allUpdateText
							.setText("全部更新需" + UpdateSizes.filteredUpdateSize / 1024 + "M");
					allUpdateLayout.setVisibility(View.VISIBLE);
				} else
					allUpdateLayout.setVisibility(View.GONE);

			} else {
				allUpdateText.setText("全部更新需" + UpdateSizes.totalUpdateSize / 1024 + "M");
				allUpdateLayout.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Mode comes from a static page index on UpdateCountCallback, so the same fragment changes
	 * behaviour if that value changes between calls.
	 */
	private boolean isUpdateMode() {
		return 2 == UpdateCountCallback.currentPage;
	}

	/**
	 * 可以被更新的app是更新列表中已安装的app。
	 */
	private void filterUpdatableApps() {
		// filteredUpdateSize is reset before summing, so repeated calls do not accumulate. The
		// device says which apps are installed; an app the user ignored stays on the ignored tab.
		if (updatableApps == null)
			return;
		updatableApps.clear();
		UpdateSizes.filteredUpdateSize = 0;
		for (AppResourceInfo update : UpdateConstants.UPDATE_APPS) {
			if (update.Ignored != 1 && ApkUtils.isInstalled(getContext(), update.appPackName)) {
				updatableApps.add(update);
				// 可更新应用总大小
				UpdateSizes.filteredUpdateSize += update.newVersionSize;

			}
		}
	}

	private void bindClickListeners() {
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = updateButton;

				// 清空应用大小
				UpdateSizes.filteredUpdateSize = 0;
				if (isUpdateMode()) {
					filterUpdatableApps();
					updateAdapter.setApps(updatableApps);
				} else
					updateAdapter.setApps(UpdateConstants.UPDATE_APPS);
				listView.setAdapter(updateAdapter);
				// The empty layout shows when there are no updates at all, or, in update mode,
				// when none is both installed and unignored. Only the non-empty branch refreshes
				// the update-all bar.
				if (UpdateConstants.UPDATE_APPS.size() == 0
						|| (isUpdateMode() && updatableApps.size() == 0)) {
					emptyText.setText("还没有可更新的,再等等吧!");
					noTaskLayout.setVisibility(View.VISIBLE);
				} else {
					noTaskLayout.setVisibility(View.GONE);
					// 可更新列表有任务状态，所有更新布局可见，否则不可见
					refreshAllUpdateBar();
				}
				updateButton
						.setBackgroundResource(R.drawable.app_left_focus);
				ignoreButton
						.setBackgroundResource(R.drawable.app_right_normal);
				updateButton.setTextColor(getResources().getColor(
						R.color.game_website_listitem_color));
				ignoreButton.setTextColor(getContext().getResources().getColor(
						R.color.game_website_listitem_color));
			}
		});

		ignoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = ignoreButton;
				// Uninstalled apps are pruned from the shared ignored list only in update mode,
				// before the list is shown.
				if (isUpdateMode()) {
					filterIgnoredApps();
				}
				ignoreAdapter.setApps(ignoredApps);
				listView.setAdapter(ignoreAdapter);
				if (ignoredApps != null && ignoredApps.size() == 0) {
					emptyText.setText("没有已忽略应用！");
					noTaskLayout.setVisibility(View.VISIBLE);
				} else {
					noTaskLayout.setVisibility(View.GONE);
				}
				updateButton
						.setBackgroundResource(R.drawable.app_left_normal);
				ignoreButton
						.setBackgroundResource(R.drawable.app_right_focus);
				updateButton.setTextColor(getContext().getResources().getColor(
						R.color.game_website_listitem_color));
				ignoreButton.setTextColor(getResources().getColor(
						R.color.game_website_listitem_color));
				// The "update all" bar never shows on the ignored tab.
				allUpdateLayout.setVisibility(View.GONE);
			}
		});

		allUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUpdateMode()) {
					if (updatableApps == null)
						return;
					// Apps already downloading (matched by package name) or with updateStatus 1001 are
					// skipped. Each started one is set to status 2, so a second press does not
					// start it again.
					for (AppResourceInfo appInfo : updatableApps) {
						if (!DownloadPaths.downloading.contains(appInfo.appPackName)&&appInfo.updateStatus!=1001) {
							AppDownloader downloader=new AppDownloader(getContext());
							downloader.startDownload(appInfo);
							appInfo.updateStatus=2;
						}

					}
				} else {
					for (AppResourceInfo appInfo : UpdateConstants.UPDATE_APPS) {
						if (!DownloadPaths.downloading.contains(appInfo.appPackName)&&appInfo.updateStatus!=1001) {
							AppDownloader downloader=new AppDownloader(getContext());
							downloader.startDownload(appInfo);
							appInfo.updateStatus=2;
						}
					}
				}
				// The bar stays hidden for the rest of the fragment's life, and the adapter is
				// notified so rows redraw with their new updateStatus.
				allUpdateLayout.setVisibility(View.GONE);
				allUpdateVisible = false;
				updateAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Rebuilds the shared ignored list in place. Installed entries are first collected into a
	 * temporary list, then the original is cleared and refilled, which keeps their order and
	 * avoids removing entries while iterating.
	 */
	private void filterIgnoredApps() {
		if (ignoredApps == null)
			return;
		ArrayList<AppResourceInfo> installed = new ArrayList<AppResourceInfo>();

		for (AppResourceInfo ignore : ignoredApps) {
			if (ApkUtils.isInstalled(getContext(), ignore.appPackName)) {
				installed.add(ignore);
			}
		}
		ignoredApps.clear();
		ignoredApps.addAll(installed);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// refreshState runs before super.onResume and relies on the views created in onCreateView.
		refreshState();
		super.onResume();
	}

	@Override
	public void doAfterOKNetWork() {

	}

	@Override
	public void doAfterNoNetWork() {

	}

	@Override
	public Handler getMyHandler() {
		return uiHandler;
	}

	/**
	 * Passes every message to refreshUI on the looper of the thread that created the fragment;
	 * this is how holders of getMyHandler ask for a redraw.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			refreshUI(msg);
		}
	};

	@Override
	public void refreshUI(Message msg) {
		// Only what 301 is handled, and it recomputes the update-all bar; other codes are ignored.
		switch (msg.what) {
		// 刷新所有更新栏总应用大小
		case 301:
			refreshAllUpdateBar();
			break;

		default:
			break;
		}
	}

	/**
	 * When the update list is empty, the empty layout is shown only on the update tab; otherwise
	 * both adapters are notified. The count is reported whenever a callback is set, and it uses
	 * updatableApps, which is filled only in update mode.
	 */
	public void refreshState() {
		if (UpdateConstants.UPDATE_APPS.size() == 0
				|| (isUpdateMode() && updatableApps.size() == 0)) {
			if (currentTab == updateButton)
				noTaskLayout.setVisibility(View.VISIBLE);
		} else {
			noTaskLayout.setVisibility(View.GONE);
			updateAdapter.notifyDataSetChanged();
			ignoreAdapter.notifyDataSetChanged();
		}
		if(updatableApps!=null && updateCallback!=null)
		updateCallback.onUpdateCountChanged(updatableApps.size());
	}
}
