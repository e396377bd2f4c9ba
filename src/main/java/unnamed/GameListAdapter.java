/*
 * Backs a game list whose rows come from the full list or from the filter's kept list. For each
 * row, getView works out the download button's state from the installed packages, the
 * DownloadManager's task and any finished file in the download folder. A tap acts on that state:
 * it pauses, resumes, installs, launches, opens the detail screen to update, or starts a download
 * tagged with type. While listening, a local broadcast receiver redraws every row on each
 * progress, complete, paused or failed broadcast. resume starts listening and redraws; pause, stop
 * and release end listening.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of games: icon, name, size and caption (or the release date when showTime), and a download
 * button that downloads, pauses, resumes, installs or opens the game. type is the list the games
 * come from, sent with each download. While listening, the buttons follow the downloads. The
 * servers list (type 15) shows each game's server and its opening time. A text filter keeps the games whose name
 * or server contains the text.
 */
public class GameListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<GameListItemInfo> items;
    private final int type;
    private final boolean showTime;
    /**
     * Lets the receiver be registered at most once, and unregistered only while it is registered.
     */
    private boolean listening;
    /** The games the filter kept, or null when none is set. */
    private List<GameListItemInfo> shown;

    /**
     * Redraws every row on any download broadcast, instead of updating a single button.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };

    public GameListAdapter(Context context, List<GameListItemInfo> items, int type, boolean showTime, View list) {
        this.context = context;
        // The list is held as given, so changes the caller makes appear after the next
        // notifyDataSetChanged.
        this.items = items;
        this.type = type;
        this.showTime = showTime;
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    /**
     * Every position-based method reads through here, so the count and the rows always match the
     * filter's current result.
     */
    private List<GameListItemInfo> rows() {
        return shown != null ? shown : items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // A null or empty text leaves values null, so publishResults sets shown to null
                // and every game shows again.
                if (text != null && text.length() > 0) {
                    List<GameListItemInfo> kept = matching(items, text);
                    results.values = kept;
                    results.count = kept.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter calls this on the main thread after filtering, then the list redraws.
                shown = (List<GameListItemInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /** The games whose name or server name holds the text; NewServerAdapter filters by it too. */
    static List<GameListItemInfo> matching(List<GameListItemInfo> items, CharSequence text) {
        List<GameListItemInfo> kept = new ArrayList<GameListItemInfo>();
        // Loops over a snapshot copy instead of the live list.
        for (GameListItemInfo item : new ArrayList<GameListItemInfo>(items)) {
            if (contains(item.getName(), text) || contains(item.getServer_name(), text)) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static boolean contains(String value, CharSequence text) {
        // A case-sensitive substring test: "Dragon" matches "Dragon Quest" but "dragon" does not,
        // and a null field never matches.
        return value != null && value.contains(text);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled row is offered, so every field below is set
            // each time to overwrite the old row's content.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);
        }
        final GameListItemInfo item = rows().get(position);
        // The info line below shows the release date when showTime is set; for type 15, the server
        // and its opening time; otherwise, the size in megabytes to two decimals plus the download
        // count. A size of 3145728 bytes reads 3.00M.
        ImageLoader.display((ImageView) convertView.findViewById(R.id.iv_game_icon), item.getIconurl(), 2);
        ((TextView) convertView.findViewById(R.id.tv_game_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_game_info)).setText(showTime ? item.getTrailer_release_data()
                : type == 15 ? item.getServer_name() + "  " + item.getStar_time()
                : FormatUtils.format(FormatUtils.SIZE_FORMAT, parseSize(item.getFilesize()) / 1048576d) + "M  " + item.getDown_num_h() + "下载");
        ((TextView) convertView.findViewById(R.id.tv_game_caption)).setText(item.getCaption());
        final LoadingButton button = (LoadingButton) convertView.findViewById(R.id.btn_game_download);
        BaseDownloadTask task = taskOf(item.getPackage_name());
        // Percent of bytes read, or 0 without a task or a known total: 25 MB of 100 MB gives 25.
        button.setCurrProgress(task == null || task.getLargeFileTotalBytes() <= 0 ? 0
                : task.getLargeFileSoFarBytes() * 100f / task.getLargeFileTotalBytes());
        button.setCurrState(stateOf(item, task));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(item, button);
            }
        });
        // Drops any listener a recycled row carried and leaves the row itself unclickable, so only
        // the button reacts.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        return convertView;
    }

    private static long parseSize(String size) {
        try {
            // A null or unparsable size counts as 0 bytes, because NumberFormatException is a
            // RuntimeException.
            return Long.parseLong(size);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The game's download task, while the manager downloads it. */
    private static BaseDownloadTask taskOf(String packageName) {
        // Finds the record by package, then the task by its download id; if either is missing, the
        // result is null.
        AppResourceInfo info = DownloadManager.getInstance().findInfoByPackage(packageName);
        return info == null ? null : DownloadManager.getInstance().getTask(info.appDownId);
    }

    /** The task's state, or with no task, a finished file to install. A task not running is paused. */
    private LoadingButton.LoadingState stateOf(GameListItemInfo item, BaseDownloadTask task) {
        // An installed game shows update or open, whatever task or file exists.
        if (ApkUtils.isInstalled(context, item.getPackage_name())) {
            return ApkUtils.hasUpdate(context, item.getPackage_name(), item)
                    ? LoadingButton.LoadingState.STATUS_UPDATE : LoadingButton.LoadingState.STATUS_INSTALLED;
        }
        if (task == null) {
            // With no task, a file named package.filetype in the download folder means the game is
            // ready to install.
            return apkOf(item).exists() ? LoadingButton.LoadingState.STATUS_LOAD_COMPLETE : LoadingButton.LoadingState.STATUS_IDLE;
        }
        switch (task.getStatus()) {
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.progress:
            case FileDownloadStatus.blockComplete:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started:
                return LoadingButton.LoadingState.STATUS_LOADING;
            case FileDownloadStatus.completed:
                return LoadingButton.LoadingState.STATUS_LOAD_COMPLETE;
            // Every other status, such as paused or error, shows as paused, so a tap resumes it.
            default:
                return LoadingButton.LoadingState.STATUS_LOAD_PAUSE;
        }
    }

    private static java.io.File apkOf(GameListItemInfo item) {
        // Package a.b with file type apk gives a.b.apk in the download folder, which
        // getDownloadDir creates if missing.
        return new java.io.File(DownloadPaths.getDownloadDir(), item.getPackage_name() + "." + item.getFile_type());
    }

    private void onButtonClick(GameListItemInfo item, LoadingButton button) {
        // Acts on the state getView last set on the button, not on a fresh lookup.
        switch (button.getCurrState()) {
            case STATUS_LOADING:
                DownloadManager.getInstance().pauseTaskByPackage(item.getPackage_name());
                break;
            case STATUS_LOAD_PAUSE:
                DownloadManager.getInstance().resumeTaskByPackage(item.getPackage_name());
                break;
            case STATUS_LOAD_COMPLETE:
                DownloadFileUtils.installApk(context, apkOf(item));
                break;
            case STATUS_INSTALLED:
                context.startActivity(ApkUtils.getLaunchIntent(context, item.getPackage_name(),
                        ApkUtils.getLaunchActivity(context, item.getPackage_name())));
                break;
            case STATUS_UPDATE:
                GameDetailActivity.start(context, item.getId(), String.valueOf(type));
                break;
            default:
                // Idle and any unlisted state start a download tagged with the list type. The
                // button shows linking only when startDownload accepts, until a redraw replaces
                // that state.
                if (DownloadManager.getInstance().startDownload(item, String.valueOf(type))) {
                    button.setCurrState(LoadingButton.LoadingState.STATUS_LINKING);
                }
        }
    }

    /** The buttons follow the downloads again. */
    public void startListening() {
        if (!listening) {
            listening = true;
            // Registers for the four download actions on the local broadcast manager.
            IntentFilter filter = new IntentFilter(DownloadConstants.ACTION_DOWNLOAD_PROGRESS);
            filter.addAction(DownloadConstants.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(DownloadConstants.ACTION_DOWNLOAD_PAUSED);
            filter.addAction(DownloadConstants.ACTION_DOWNLOAD_FAILED);
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, filter);
        }
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        }
    }

    /** The screen shows again: the buttons catch up and follow the downloads. */
    public void resume() {
        // Redraws as well, because broadcasts missed while not listening left the buttons out of
        // date.
        startListening();
        notifyDataSetChanged();
    }

    /**
     * pause, stop and release all end listening the same way, and the listening flag makes a
     * repeated call do nothing.
     */
    public void pause() {
        stopListening();
    }

    public void stop() {
        stopListening();
    }

    public void release() {
        stopListening();
    }
}
