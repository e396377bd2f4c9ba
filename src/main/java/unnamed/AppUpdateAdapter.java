/*
 * Lists apps with a pending update, one row each, and moves every row between three states: update
 * available (0), downloading (2) and downloaded (1001). getView inflates or reuses a row and its
 * holder. bindView then fills the texts, calls refreshUpdateStatus to derive the state from the
 * installed version, the shared downloading set and the file on disk, and attaches a click
 * listener. Clicks go through handleUpdateClick, which starts an AppDownloader, resets a stalled
 * download or installs the file. Each holder owns a Handler, so progress and status messages
 * update its row on the thread that built it.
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
import com.jalvaza.lewan.lib.common.view.VerticalRatingBar;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppUpdateAdapter extends BaseAdapter {

	private Context context;
	private int layoutRes;
	/**
	 * Replaced by setApps and shrunk by refreshUpdateStatus through remove, so the list passed in
	 * must support removal.
	 */
	public List<AppResourceInfo> appList;
	/**
	 * Set on each click from the tag on the row's icon, then handed to handleUpdateClick.
	 */
	private AppResourceInfo selectedApp;
	/**
	 * The pattern ends in a space, so 3584 / 1024 = 3.5 is shown as "3.5 M" once bindView appends
	 * the M.
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###0.0 ");

	// 数据Database对象
	private SQLiteDatabase database;

	public AppUpdateAdapter(Context context, int layoutRes, List<AppResourceInfo> appList) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.appList = appList;
		// Kept so refreshUpdateStatus can delete the stored update record of an app that is
		// already current.
		database = DownloadProvider.getInstance(context).getDatabase(0);
	}

	public int getCount() {
		return appList.size();
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	/**
	 * Swaps the list reference and redraws; the old list is not touched again by this adapter.
	 */
	public void setApps(List<AppResourceInfo> appList){
		this.appList = appList;
		notifyDataSetChanged();
	}
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row gets a holder whose constructor looks up the views. A reused row keeps its holder,
	 * and bindHolder points it at the new app. Both paths then load the icon and bind the data.
	 */
	public View getView(int position, View contentView, ViewGroup parentView) {
		View itemView = contentView;
		AppResourceInfo app = appList.get(position);
		AppUpdateHolder holder = null;
		// 利用convertView不为空重复利用View的特点，解决加载数据的问题
		if (itemView == null) {
			// 获取LayoutInflater对象
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 把Layout布局转换成View
			itemView = layoutInflater.inflate(layoutRes, null);
			holder = new AppUpdateHolder(itemView, app);
			itemView.setTag(holder);
		} else {
			holder = (AppUpdateHolder) itemView.getTag();
			bindHolder(holder, app, itemView);
		}
		// With an empty icon URL nothing is set, so the image view keeps whatever drawable it
		// already had.
		loadIcon(app, holder);
		bindView(position, itemView, parentView, app, holder);
		return itemView;
	}

	public void loadIcon(AppResourceInfo app, AppUpdateHolder holder) {

		ImageView icon = holder.icon;

		if (!TextUtils.isEmpty(app.appIconUrl)) {

			ImageLoader.display(icon, ImageConfig.getConfig(6), app.appIconUrl);
		}
	}

	public void bindHolder(AppUpdateHolder holder, AppResourceInfo appInfo, View itemView) {
		holder.appInfo = appInfo;
		holder.itemView = itemView;
		holder.bindViews();
	}

	public void bindView(int position, View itemView, ViewGroup parentView, AppResourceInfo appInfo, AppUpdateHolder holder) {

		// onClick reads the app back from this tag through the row's parent layout, so the tag
		// must be set on every bind, including reused rows.
		holder.icon.setTag(appInfo);
		holder.name.setText(appInfo.appName);

		// If the package is not installed, the exception is printed and the text view keeps its
		// previous text.
		try {
			holder.currentVersion.setText(ApkUtils.getVersionName(context, appInfo.appPackName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		double size = appInfo.newVersionSize / 1024.00;
		String sizeText = sizeFormat.format(size);
		holder.newVersion.setText(appInfo.newVersionName);
		holder.textSize.setText(sizeText + "M");

		refreshUpdateStatus(holder, appInfo);
		bindClickListener(holder);
	}

	public void refreshUpdateStatus(AppUpdateHolder holder, AppResourceInfo app) {
		// When the package is not installed, currentVersionCode keeps whatever value the record
		// already held.
		try {
			app.currentVersionCode = ApkUtils.getVersionCode(context, app.appPackName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the installed code is equal or newer, the update is done. Its stored update record is
		// deleted, and the app is dropped from the list once the rows being bound are done.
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
			DownloadProvider.getInstance(context).deleteUpdate(database, app.appPackName);
		}

		// 2: downloading, 1001: downloaded, 0: update available
		if (DownloadPaths.downloading.contains(app.appPackName)) {
			app.updateStatus = 2;
		} else {

			try {
				// The file is named after the package plus fileType. A file of 100 bytes or less
				// counts as not downloaded. If the path lookup throws, updateStatus keeps its
				// previous value.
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

		// Downloading shows the rating bar as a progress bar and hides the button. The other two
		// states do the reverse. Any other status leaves the views as they were.
		switch (app.updateStatus) {
		case 2:
			holder.updateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazaizhong));
			holder.upText.setText(context.getResources().getString(R.string.update_downloading));
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.updateButton.setVisibility(View.GONE);
			break;
		case 1001:
			holder.updateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_anzhuang));
			holder.upText.setText(context.getResources().getString(R.string.down_anzhuang));
			holder.ratingBar.setVisibility(View.GONE);
			holder.updateButton.setVisibility(View.VISIBLE);
			break;
		case 0:
			holder.updateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_gengxin));
			holder.upText.setText(context.getResources().getString(R.string.update));
			holder.ratingBar.setVisibility(View.GONE);
			holder.updateButton.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * A fresh listener is built on each bind. Only upLayout gets it, so every click on the row
	 * reaches onClick through that layout.
	 */
	public void bindClickListener(AppUpdateHolder holder) {

		AppUpdateClickListener clickListener = new AppUpdateClickListener(holder);
		holder.upLayout.setOnClickListener(clickListener);
	}

	public class AppUpdateClickListener implements View.OnClickListener {

		AppUpdateHolder holder;

		public AppUpdateClickListener(AppUpdateHolder holder) {
			this.holder = holder;
		}

		/**
		 * The app comes from the res_icon tag inside the clicked view's parent, not from
		 * holder.appInfo. Status 1001 goes straight to install with no network or storage check.
		 * Any other status first needs a network type other than -1 and an available SD card,
		 * otherwise a toast is shown and nothing starts.
		 */
		public void onClick(View v) {

			RelativeLayout parentLayout = (RelativeLayout) v.getParent();

			if (parentLayout != null) {
				selectedApp = (AppResourceInfo) parentLayout.findViewById(R.id.res_icon).getTag();
			} else {
				selectedApp = null;
			}

			if (selectedApp != null) {

				if (selectedApp.updateStatus == 1001) {
					handleUpdateClick(selectedApp, holder);
				} else if (v.getId() == R.id.up_layout || v.getId() == R.id.up_btn) {
					if (AppConfig.networkType == -1) {
						ToastUtils.show(context, "没有可用网络无法下载！");
					} else if (!DownloadPaths.isSdCardAvailable()) {
						ToastUtils.show(context, "SD卡不可用，请检查");
					} else {
						handleUpdateClick(selectedApp, holder);
					}
				}
			}

		}
	}

	/**
	 * Case 2 runs only when the row says downloading but the package has left the shared
	 * downloading set. The row is then reset, and the status becomes 1001 if a non-empty file
	 * ending in APK_SUFFIX exists, else 0. Case 1001 installs the file. Case 0 starts a download
	 * unless one is already running.
	 */
	public void handleUpdateClick(AppResourceInfo app, AppUpdateHolder holder) {

		switch (app.updateStatus) {
		case 2:
			if (DownloadPaths.downloading.contains(app.appPackName)) {
				ToastUtils.show(context, "已下载中");
				return;
			}
			holder.updateButton.setVisibility(View.VISIBLE);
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
			if (DownloadPaths.downloading.contains(app.appPackName)) {
				ToastUtils.show(context, "已下载中");
				return;
			}

			AppDownloader downloader = new AppDownloader(context);
			downloader.startDownload(app);
			// startDownload catches every exception, so this line runs whether or not the task
			// started.
			app.updateStatus = 2;
			
			holder.updateButton.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			// Redrawing rebinds the rows, and refreshUpdateStatus then derives the status again
			// from the downloading set and the file on disk.
			notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Caches one row's views and its app. The holder moves between apps as rows are reused.
	 */
	class AppUpdateHolder {

		public View itemView;
		public AppResourceInfo appInfo;
		public ImageView icon;
		public TextView name;
		public LinearLayout upLayout;
		public TextView currentVersion;
		public TextView newVersion;
		public TextView textSize;
		public TextView upText;
		public Button updateButton;
		public VerticalRatingBar ratingBar;

		public int defaultIcon;

		public AppUpdateHolder(View itemView, AppResourceInfo appInfo) {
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
		 * bytes is divided by 1024 with integer division, then by newVersionSize, giving a fraction.
		 * Example: bytes 1048576 and newVersionSize 2048 give 1024/2048 = 0.5. A newVersionSize of 0
		 * gives Infinity or NaN, not an exception.
		 */
		public void setProgress(int bytes) {
			int size = bytes / 1024;
			double progress = size * 1.0 / appInfo.newVersionSize;
			float ratingStar = (float) progress;
			ratingBar.setRating(ratingStar);
		}

		/**
		 * State 7 marks the app as downloaded (1001) and state 5 resets it to available (0); other
		 * values are ignored. The redraw that follows runs refreshUpdateStatus, which can replace
		 * the status set here.
		 */
		private void handleStatus(int newState) {
			switch (newState) {
			case 7:
				appInfo.updateStatus = 1001;

				ratingBar.setVisibility(View.GONE);
				updateButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.down_anzhuang));

				notifyDataSetChanged();
				break;
			case 5:
				appInfo.updateStatus = 0;

				ratingBar.setVisibility(View.GONE);
				updateButton.setVisibility(View.VISIBLE);
				upText.setText(context.getResources().getString(R.string.update));

				notifyDataSetChanged();
				break;
			}
		}

		/**
		 * Called from the constructor and from bindHolder, so each bind looks the views up again
		 * in itemView.
		 */
		private void bindViews() {
			icon = (ImageView) itemView.findViewById(R.id.res_icon);
			name = (TextView) itemView.findViewById(R.id.res_name);
			upLayout = (LinearLayout) itemView.findViewById(R.id.up_layout);
			currentVersion = (TextView) itemView.findViewById(R.id.current);
			newVersion = (TextView) itemView.findViewById(R.id.newversion);
			textSize = (TextView) itemView.findViewById(R.id.text_size);
			updateButton = (Button) itemView.findViewById(R.id.up_btn);
			upText = (TextView) itemView.findViewById(R.id.up_text);
			ratingBar = (VerticalRatingBar) itemView.findViewById(R.id.process_ratingbar);
		}

		/**
		 * Made with the no-argument constructor in a field initializer, so it uses the Looper of
		 * the thread creating the holder. what 1 carries an Integer byte count for setProgress,
		 * and what 2 carries an Integer state for handleStatus.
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
		 * Can be called from any thread; the work runs later on the handler's thread, in the order
		 * messages were sent.
		 */
		public void postMessage(int whatMessage, Object obj) {
			Message message = handler.obtainMessage();
			message.what = whatMessage;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
