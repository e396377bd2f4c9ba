/*
 * Lists apps with a pending update and lets each row either update or be ignored. Rows move
 * between available (0), downloading (2) and downloaded (1001), much as in the plain update list.
 * getView binds a holder, refreshUpdateStatus derives the state from the installed version, the
 * downloading set and the file on disk, and one listener serves both the update and the ignore
 * areas. Ignoring an app updates its stored record, the shared ignored list and the running size
 * totals. It then sends message 301 to the handler supplied by the ICondition, so the owning
 * screen can react.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.view.VerticalRatingBar;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppUpdateIgnoreAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Supplies the Handler that ignoreApp notifies with message 301.
	 */
	private ICondition condition;
	private int layoutRes;
	public List<AppResourceInfo> appList;
	private AppResourceInfo selectedApp;
	/**
	 * Two decimals and no trailing space: 3584 / 1024 gives "3.50", shown as "3.50M".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###0.00");

	// 数据Database对象
	private SQLiteDatabase database;

	public AppUpdateIgnoreAdapter(Context context, ICondition condition, int layoutRes, List<AppResourceInfo> appList) {
		this.context = context;
		this.condition = condition;
		this.layoutRes = layoutRes;
		this.appList = appList;
		database = DownloadProvider.getInstance(context).getDatabase(0);
	}

	/**
	 * A null list counts as empty here, but getItem and getView read the list without a null
	 * check.
	 */
	public int getCount() {
		if (appList != null) {
			return appList.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	public void setApps(List<AppResourceInfo> appList) {
		this.appList = appList;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row builds a holder that looks up its views. A reused row re-points its holder with
	 * bindHolder. Icon loading and data binding follow in both cases.
	 */
	public View getView(int position, View contentView, ViewGroup parentView) {
		View itemView = contentView;
		AppResourceInfo app = appList.get(position);
		AppUpdateIgnoreHolder holder = null;
		// 利用convertView不为空重复利用View的特点，解决加载数据的问题
		if (itemView == null) {
			// 获取LayoutInflater对象
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 把Layout布局转换成View
			itemView = layoutInflater.inflate(layoutRes, null);
			holder = new AppUpdateIgnoreHolder(itemView, app);
			itemView.setTag(holder);
		} else {
			holder = (AppUpdateIgnoreHolder) itemView.getTag();
			bindHolder(holder, app, itemView);
		}
		loadIcon(app, holder);
		bindView(position, itemView, parentView, app, holder);
		return itemView;
	}

	public void loadIcon(AppResourceInfo app, AppUpdateIgnoreHolder holder) {

		ImageView icon = holder.icon;

		// Without an icon URL nothing is set, so a reused row keeps the previous image.
		if (!TextUtils.isEmpty(app.appIconUrl)) {
			ImageLoader.display(icon, ImageConfig.getConfig(6), app.appIconUrl);
		}
	}

	public void bindHolder(AppUpdateIgnoreHolder holder, AppResourceInfo appInfo, View itemView) {
		holder.appInfo = appInfo;
		holder.itemView = itemView;
		holder.bindViews();
	}

	public void bindView(int position, View itemView, ViewGroup parentView, AppResourceInfo appInfo, AppUpdateIgnoreHolder holder) {

		// The click listener resolves the app from this tag, which is why it is set on every bind.
		holder.icon.setTag(appInfo);
		holder.name.setText(appInfo.appName);

		Logger.debug("SUISHOUZH", appInfo.appActivityName + "     " + appInfo.appPackName);

		try {
			holder.currentVersion.setText(ApkUtils.getVersionName(context, appInfo.appPackName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The size is divided by 1024 and shown with an M suffix, for example 2048 gives "2.00M".
		double size = appInfo.newVersionSize / 1024.00;
		String sizeText = sizeFormat.format(size);
		holder.newVersion.setText(appInfo.newVersionName);
		holder.textSize.setText(sizeText + "M");

		refreshUpdateStatus(holder, appInfo);
		bindClickListener(holder);
	}

	public void refreshUpdateStatus(AppUpdateIgnoreHolder holder, AppResourceInfo app) {
		try {
			// A missing package leaves currentVersionCode at its stored value, since the exception
			// is only printed.
			app.currentVersionCode = ApkUtils.getVersionCode(context, app.appPackName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An app already current is dropped once the rows being bound are done.
		if (app.currentVersionCode >= app.newVersionCode) {
			final AppResourceInfo done = app;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (appList.remove(done)) {
						notifyDataSetChanged();
					}
				}
			});
			// The stored update record is deleted at once, while removal from appList waits for
			// the posted Runnable.
			DownloadProvider.getInstance(context).deleteUpdate(database, app.appPackName);
		}

		// 2: downloading, 1001: downloaded, 0: update available
		if (DownloadPaths.downloading.contains(app.appPackName)) {
			app.updateStatus = 2;
		} else {

			try {
				// A file of 100 bytes or less at the package name plus fileType counts as not
				// downloaded. A failure building the path leaves updateStatus unchanged.
				File file = new File(DownloadPaths.getDownloadDir() + File.separator + app.appPackName + app.fileType);
				if (!file.exists() || file.length() <= 100) {
					app.updateStatus = 0;
				} else {
					app.updateStatus = 1001;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Only 0, 2 and 1001 change the views; downloading swaps the button for the rating bar
		// used as a progress display.
		switch (app.updateStatus) {
		case 2:
			holder.upButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazaizhong));
			holder.upText.setText(context.getResources().getString(R.string.update_downloading));
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.upButton.setVisibility(View.GONE);
			break;
		case 1001:
			holder.upButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_anzhuang));
			holder.upText.setText(context.getResources().getString(R.string.down_anzhuang));
			holder.ratingBar.setVisibility(View.GONE);
			holder.upButton.setVisibility(View.VISIBLE);
			break;
		case 0:
			holder.upButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_gengxin));
			holder.upText.setText(context.getResources().getString(R.string.update));
			holder.ratingBar.setVisibility(View.GONE);
			holder.upButton.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * One listener instance serves both upLayout and ignoreLayout; onClick tells them apart by
	 * view id.
	 */
	public void bindClickListener(AppUpdateIgnoreHolder holder) {

		AppUpdateIgnoreClickListener clickListener = new AppUpdateIgnoreClickListener(holder);
		holder.upLayout.setOnClickListener(clickListener);
		holder.ignoreLayout.setOnClickListener(clickListener);
	}

	public class AppUpdateIgnoreClickListener implements View.OnClickListener {

		AppUpdateIgnoreHolder holder;

		public AppUpdateIgnoreClickListener(AppUpdateIgnoreHolder holder) {
			this.holder = holder;
		}

		/**
		 * The app is read from the res_icon tag in the clicked view's parent. Update clicks
		 * install directly at status 1001, and otherwise need a network type other than -1 and an
		 * available SD card. Clicks on ignore_layout or btn ignore the app with no such checks.
		 */
		public void onClick(View v) {

			RelativeLayout parentLayout = (RelativeLayout) v.getParent();
			if (parentLayout != null) {
				selectedApp = (AppResourceInfo) parentLayout.findViewById(R.id.res_icon).getTag();
			} else {
				selectedApp = null;
			}

			if (selectedApp != null) {

				if (v.getId() == R.id.up_layout || v.getId() == R.id.up_btn) {
					if (selectedApp.updateStatus == 1001) {
						handleUpdateClick(selectedApp, holder);
					} else {
						if (AppConfig.networkType == -1) {
							ToastUtils.show(context, "没有可用网络无法下载！");
						} else if (!DownloadPaths.isSdCardAvailable()) {
							ToastUtils.show(context, "SD卡不可用，请检查");
						} else {
							handleUpdateClick(selectedApp, holder);
						}
					}
				} else if (v.getId() == R.id.ignore_layout || v.getId() == R.id.btn) {
					ignoreApp(selectedApp);
				}
			}

		}
	}

	/**
	 * Case 2 applies when the row says downloading but the package is not in the downloading set.
	 * The row is reset, and the status becomes 1001 if a non-empty APK_SUFFIX file exists,
	 * otherwise 0. Case 1001 installs the file; case 0 starts a new download.
	 */
	public void handleUpdateClick(AppResourceInfo app, AppUpdateIgnoreHolder holder) {

		switch (app.updateStatus) {
		case 2:
			if (DownloadPaths.downloading.contains(app.appPackName)) {
				ToastUtils.show(context, "已下载中");
				return;
			}
			holder.upButton.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.GONE);

			File f;
			try {
				f = new File(DownloadPaths.getDownloadDir() + File.separator + app.appPackName + UpdateConstants.APK_SUFFIX);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (f.exists() && f.length() > 0) {
				app.updateStatus = 1001;
			} else {
				app.updateStatus = 0;
			}
			break;
		case 1001:
			// 安装APK
			File file;
			try {
				file = new File(DownloadPaths.getDownloadDir() + File.separator + app.appPackName + app.fileType);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			DownloadFileUtils.installApk(context, file);
			break;
		case 0:
			// start update task
			if (DownloadPaths.downloading.contains(app.appPackName)) {
				ToastUtils.show(context, "已下载中");
				return;
			}

			AppDownloader downloader = new AppDownloader(context);
			downloader.startDownload(app);
			// startDownload swallows exceptions, so the status becomes 2 whether or not the task
			// started. The redraw below then derives it again in refreshUpdateStatus.
			app.updateStatus = 2;

			holder.upButton.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
			Analytics.onEvent(context, "UpdateOptionClicked");
			break;
		}
	}

	/**
	 * The ignored flag is set before updateApps, so the stored record carries it. The app's size
	 * is subtracted from both running totals, for example 4096 less in each. The list is redrawn
	 * only after message 301 is sent to the condition's handler.
	 */
	private void ignoreApp(AppResourceInfo selectedApp) {
		Analytics.onEvent(context, "IgnoreOptionClicked");

		selectedApp.Ignored = 1;
		// updateApps takes a list, so the single app is wrapped in a one-element list.
		List<AppResourceInfo> mlist = new ArrayList<AppResourceInfo>();
		mlist.add(selectedApp);
		appList.remove(selectedApp);
		UpdateConstants.IGNORED_APPS.add(selectedApp);
		DownloadProvider.getInstance(context).updateApps(database, mlist);
		UpdateSizes.totalUpdateSize -= selectedApp.newVersionSize;
		UpdateSizes.filteredUpdateSize -= selectedApp.newVersionSize;
		Handler handler = condition.getMyHandler();
		handler.sendEmptyMessage(301);
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's views and app. Unlike the plain update list it also keeps ignoreLayout.
	 */
	class AppUpdateIgnoreHolder {

		public View itemView;
		public AppResourceInfo appInfo;
		public ImageView icon;
		public TextView name;
		public LinearLayout ignoreLayout;
		public LinearLayout upLayout;
		public TextView currentVersion;
		public TextView newVersion;
		public TextView textSize;
		public TextView upText;
		public Button upButton;
		public VerticalRatingBar ratingBar;

		public int defaultIcon;

		public AppUpdateIgnoreHolder(View itemView, AppResourceInfo appInfo) {
			this.itemView = itemView;
			this.appInfo = appInfo;
			this.defaultIcon = R.drawable.app_icon;

			bindViews();
		}

		public boolean isAvailable() {
			return true;
		}

		public boolean isReady() {
			return true;
		}

		/**
		 * Integer division first drops the remainder. For example, 524288 bytes gives 512, and
		 * with newVersionSize 1024 the rating is 0.5. Float division by a newVersionSize of 0
		 * yields Infinity or NaN rather than throwing.
		 */
		public void setProgress(int bytes) {
			int size = bytes / 1024;
			float progress = size * 1.0f / appInfo.newVersionSize;
			ratingBar.setRating(progress);
		}

		/**
		 * State 7 sets the downloaded status 1001 and state 5 sets 0; any other state does
		 * nothing. The redraw can override these values through refreshUpdateStatus.
		 */
		private void handleStatus(int newState) {
			switch (newState) {
			case 7:
				appInfo.updateStatus = 1001;

				ratingBar.setVisibility(View.GONE);
				upButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.down_anzhuang));

				notifyDataSetChanged();
				break;
			case 5:
				appInfo.updateStatus = 0;

				ratingBar.setVisibility(View.GONE);
				upButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.update));

				notifyDataSetChanged();
				break;
			}
		}

		private void bindViews() {
			icon = (ImageView) itemView.findViewById(R.id.res_icon);
			name = (TextView) itemView.findViewById(R.id.res_name);
			ignoreLayout = (LinearLayout) itemView.findViewById(R.id.ignore_layout);
			upLayout = (LinearLayout) itemView.findViewById(R.id.up_layout);
			currentVersion = (TextView) itemView.findViewById(R.id.current);
			newVersion = (TextView) itemView.findViewById(R.id.newversion);
			textSize = (TextView) itemView.findViewById(R.id.text_size);
			upButton = (Button) itemView.findViewById(R.id.up_btn);
			upText = (TextView) itemView.findViewById(R.id.up_text);
			ratingBar = (VerticalRatingBar) itemView.findViewById(R.id.process_ratingbar);
		}

		/**
		 * Tied to the Looper of the thread that builds the holder. what 1 expects an Integer byte
		 * count and what 2 an Integer state, otherwise the cast throws.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					setProgress((Integer) msg.obj);
					break;
				case 2:
					handleStatus((Integer) msg.obj);
					break;
				}
			}
		};

		/**
		 * Lets any thread queue a progress or status update that runs on the handler's thread.
		 */
		public void postMessage(int whatMessage, Object obj) {
			Message message = handler.obtainMessage();
			message.what = whatMessage;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
