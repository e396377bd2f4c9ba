/*
 * Backs the list of finished downloads. getView inflates or reuses a row, keeps a
 * DownloadedItemHolder in the view's tag, loads the icon and calls bindItem. bindItem fills the
 * texts, picks the button look from appStatus and attaches fresh click and long-click listeners. A
 * click reaches ItemClickListener, which reads the row's AppResourceInfo from the button tag set
 * in bindItem and passes it to onItemAction to launch, install or drop the app. A long click
 * deletes the record and the package file, then asks the owning DownloadedManagerFragment to
 * refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends BaseAdapter {
    /**
     * Holds the same list object the caller passed in; removals made in onItemAction show in the
     * rows after notifyDataSetChanged.
     */
    public List<AppResourceInfo> infos = new ArrayList<AppResourceInfo>();
    public int layoutId;
    private Context context;
    private DownloadedManagerFragment fragment;
    private OnInfoSelectedListener listener;
    /**
     * Info of the row last clicked or long-clicked; both listener classes overwrite it on every
     * event.
     */
    private AppResourceInfo clickedInfo = null;

    public DownloadedAdapter(Context context, DownloadedManagerFragment fragment, int layoutId, List<AppResourceInfo> infos) {
        this.context = context;
        this.fragment = fragment;
        this.layoutId = layoutId;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppResourceInfo info = (AppResourceInfo) getItem(position);
        DownloadViewCallback holder;
        // A new row gets a holder whose constructor already looks up the child views; a recycled
        // row keeps its holder in the tag and only has its data and view swapped through
        // bindHolder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout parameters declared on the row's root
            // element.
            view = inflater.inflate(layoutId, null);
            holder = createHolder(context, view, info);
            view.setTag(holder);
        } else {
            holder = (DownloadViewCallback) view.getTag();
            bindHolder(holder, info, view);
        }
        loadIcon(info, holder);
        bindItem(position, view, parent, info, holder);
        return view;
    }

    /**
     * bindHolder, loadIcon and bindItem all cast the holder to DownloadedItemHolder, so an
     * override must return that type or a subclass.
     */
    public AppResourceHolder createHolder(Context context, View view, AppResourceInfo data) {
        return new DownloadedItemHolder(context, view, data);
    }

    /**
     * Points a recycled holder at the new row's data and view, then re-runs refresh so its view
     * fields are looked up again.
     */
    public void bindHolder(DownloadViewCallback holder, AppResourceInfo data, View view) {
        ((DownloadedItemHolder) holder).data = data;
        ((DownloadedItemHolder) holder).view = view;
        ((DownloadedItemHolder) holder).refresh();
    }

    public void loadIcon(AppResourceInfo info, DownloadViewCallback holder) {
        ImageLoader.display(((DownloadedItemHolder) holder).iconView, ImageConfig.getConfig(2),
                info.appIconUrl);
    }

    public void bindItem(int position, View view, ViewGroup parent, AppResourceInfo info, DownloadViewCallback holder) {
        // Writes STATUS_INSTALLED into the shared info when the package is present on the device,
        // so a later click on this row takes the launch path in onItemAction.
        if (ApkUtils.isInstalled(BSApplication.mContext, info.appPackName)) {
            info.appStatus = DownloadConstants.STATUS_INSTALLED;
        }
        ((DownloadedItemHolder) holder).actionButton.setTag(info);
        ((DownloadedItemHolder) holder).nameView.setText(info.appName);
        ((DownloadedItemHolder) holder).sizeView.setText(formatSize(String.valueOf(info.FileMaxSize)));

        // When no version name is known the text is left alone, so a recycled row keeps the
        // previous row's version text.
        if (info.currentVersionName != null) {
            ((DownloadedItemHolder) holder).versionView.setText("版本：" + info.currentVersionName);
        }
        // Other statuses leave the button as it was. downloadLayout is enabled by 1002 and 1001,
        // and disabled by 1003.
        switch (info.appStatus) {
            case DownloadConstants.STATUS_INSTALLED:
                ((DownloadedItemHolder) holder).actionButton.setBackgroundResource(R.drawable.icon_dakai);
                ((DownloadedItemHolder) holder).buttonTextView.setText(R.string.down_dakai);
                ((DownloadedItemHolder) holder).downloadLayout.setEnabled(true);
                break;
            case DownloadConstants.STATUS_DOWNLOADED:
                ((DownloadedItemHolder) holder).actionButton.setBackgroundResource(R.drawable.icon_anzhuang);
                ((DownloadedItemHolder) holder).buttonTextView.setText(R.string.down_anzhuang);
                ((DownloadedItemHolder) holder).downloadLayout.setEnabled(true);
                break;
            case DownloadConstants.STATUS_INSTALLING:
                ((DownloadedItemHolder) holder).actionButton.setBackgroundResource(R.drawable.icon_anzhuang);
                ((DownloadedItemHolder) holder).buttonTextView.setText(R.string.down_installing);
                ((DownloadedItemHolder) holder).downloadLayout.setEnabled(false);
                break;
        }
        // Listeners are replaced on each bind so that they hold the holder now showing this row.
        bindListeners((DownloadedItemHolder) holder);
    }

    /**
     * Turns a byte count in text form into megabytes with one decimal: "5242880" gives 5.0, and
     * the pattern's trailing space yields "大小：5.0 MB". A null or empty value yields "大小：0MB".
     */
    private String formatSize(String value) {
        String doubleSizeString = "0";
        if (value != null && !value.equals("")) {
            double downloadSize = Double.parseDouble(value) / 1024 / 1024;
            DecimalFormat decimalFormat = new DecimalFormat("###0.0 ");
            doubleSizeString = decimalFormat.format(downloadSize);
        }
        return "大小：" + doubleSizeString + "MB";
    }

    public void bindListeners(final DownloadedItemHolder holder) {
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.downloadLayout.setOnClickListener(clickListener);
        holder.contentLayout.setOnLongClickListener(new ItemLongClickListener(holder));
    }

    public void onItemAction(final AppResourceInfo info, final DownloadedItemHolder holder) {
        // The counter goes up for every call, including statuses that the switch below does not
        // handle.
        LaunchStats.count++;
        switch (info.appStatus) {
            case DownloadConstants.STATUS_INSTALLED:
                // appStatus can be STATUS_INSTALLED while the package is gone, so the device is
                // checked again; if the package is missing, the package file from the download
                // directory goes to the installer instead.
                if (ApkUtils.isInstalled(context, info.appPackName)) {
                    //相应的按钮事件
                    try {
                        Intent intent = ApkUtils.getLaunchIntent(BSApplication.mContext, info.appPackName,
                                ApkUtils.getLaunchActivity(context, info.appPackName));
                        context.startActivity(intent);
                        // The removal of the download record and the play report run through
                        // TaskExecutor after the launch has been requested.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DownloadProvider.getInstance(context).removeByPackage(DownloadProvider.getInstance(context).getDatabase(0), info.appPackName);
                                ApiRequests.StatApi.reportPlayGame(info.appPackName);
                            }
                        });
                    } catch (NullPointerException e) {
                        // A NullPointerException during the launch is taken to mean the app was
                        // uninstalled: the package file and record are deleted and the row is
                        // dropped from the list.
                        e.printStackTrace();
                        ToastUtils.show(context, "游戏已卸载，自动删除记录!");
                        deleteDownloadedApk(info);
                        infos.remove(info);
                        notifyDataSetChanged();
                    }
                } else {
                    try {
                        File file = new File(DownloadPaths.getDownloadDir() + File.separator + info.appPackName + info.fileType);
                        DownloadFileUtils.installApk(context, file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DownloadConstants.STATUS_DOWNLOADED: {
                //触发安装操作
                File file;
                try {
                    file = new File(DownloadPaths.getDownloadDir() + "/" + info.appPackName + info.fileType);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // A missing or zero-length package is not installed; its database record and its
                // row are removed instead.
                if (!file.exists() || file.length() <= 0) {
                    AppResourceInfoDB.getInstance().deleteAppResourceInfo(info);
                    ToastUtils.show(context, "文件不存在或已损坏，无法安装");
                    infos.remove(info);
                    notifyDataSetChanged();
                    info.setStatus(0);
                    break;
                }

                DownloadFileUtils.installApk(BSApplication.mContext, file);
                // The listener learns which info was sent to the installer; the fragment stores it
                // to match later package broadcasts.
                if (listener != null) {
                    listener.onInfoSelected(info);
                }
                break;
            }
        }
    }

    public void setListener(OnInfoSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the info from the download manager's pending list and from the database, then
     * deletes the package file when a package name is known; the toast appears only if the file
     * existed and was deleted.
     */
    private void deleteDownloadedApk(AppResourceInfo downloadedInfo) {
        DownloadManager.getInstance().getPendingList().remove(downloadedInfo);
        AppResourceInfoDB.getInstance().deleteAppResourceInfo(downloadedInfo);
        if (!TextUtils.isEmpty(downloadedInfo.appPackName)) {
            File file = new File(DownloadPaths.getDownloadDir(), downloadedInfo.appPackName + downloadedInfo.fileType);
            if (file.exists()) {
                if (file.delete()) {
                    ToastUtils.show(context, "安装包已删除");
                }
            }

        }
    }

    /**
     * Called after onItemAction has handed a downloaded package to the installer.
     */
    public interface OnInfoSelectedListener {
        void onInfoSelected(AppResourceInfo info);
    }

    public class ItemClickListener implements View.OnClickListener {
        DownloadedItemHolder holder;

        public ItemClickListener(DownloadedItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's parent must be a RelativeLayout that contains the R.id.btn view,
            // because the row's info is read from the tag bindItem set on that button.
            RelativeLayout parent = (RelativeLayout) v.getParent();
            if (parent != null) {
                clickedInfo = (AppResourceInfo) parent.findViewById(R.id.btn).getTag();
            } else {
                clickedInfo = null;
            }
            if (clickedInfo != null && (v.getId() == R.id.down_layout || v.getId() == R.id.btn)) {
                // Installed and downloaded rows act at once; any other status must first pass the
                // network and SD card checks.
                if (clickedInfo.appStatus == DownloadConstants.STATUS_INSTALLED || clickedInfo.appStatus == DownloadConstants.STATUS_DOWNLOADED) {
                    onItemAction(clickedInfo, holder);
                    return;
                }
                //应用没下载前的操作,比如开始下载
                if (AppConfig.networkType == -1) {
                    ToastUtils.show(context, "没有可用网络无法下载！");
                    return;
                }
                if (!DownloadPaths.isSdCardAvailable()) {
                    ToastUtils.show(context, "SD卡不可用，请检查");
                    return;
                }
                onItemAction(clickedInfo, holder);
            }

        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        DownloadedItemHolder holder;

        public ItemLongClickListener(DownloadedItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {

            // Takes the info the holder is currently bound to, not a view tag.
            clickedInfo = (AppResourceInfo) holder.data;

            // Only long clicks on the content area delete. The method returns true for every long
            // click, so no normal click follows.
            if (clickedInfo != null && v.getId() == R.id.rl_content) {
                deleteDownloadedApk(clickedInfo);
                fragment.refresh();
            }
            return true;
        }
    }
}
