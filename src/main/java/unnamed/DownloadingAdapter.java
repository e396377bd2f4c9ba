/*
 * Lists running downloads in a RecyclerView. For each row, onBindItemViewHolder looks up the
 * BaseDownloadTask by the item's appDownId. When a task exists, it attaches a click action chosen
 * from the task's status and repaints the button, speed, progress bar and size text from the task.
 * A click pauses or resumes the task through DownloadManager, updates the row at once and records
 * false in downloadStates, which keeps the row's button disabled on later binds. Rows are inflated
 * from the downmanageitem layout, and DownloadingViewHolder finds their child views once.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for running downloads. Each row is bound to its BaseDownloadTask's status and progress.
 */
public class DownloadingAdapter extends BaseRecyclerAdapter<AppResourceInfo> {

    private LayoutInflater inflater;
    /**
     * Keyed by appDownId. This class only ever stores false; a missing or true entry leaves the
     * row's button enabled.
     */
    public Map<Long, Boolean> downloadStates = new HashMap<Long, Boolean>();

    private String logTag = "DownloadingAdapter";

    public DownloadingAdapter(Context context, List<AppResourceInfo> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters declared on the row's root
        // element.
        return new DownloadingViewHolder(inflater.inflate(R.layout.downmanageitem, null));
    }

    /**
     * The status is captured when the row is bound, so a click acts on the status from the last
     * bind even if the task has moved on since.
     */
    private void bindButtonClick(final long downId, final int status, final DownloadingViewHolder holder) {
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any status not listed in these cases makes the click do nothing.
                switch (status) {
                    // Pausing disables the button and updates the row right away, without waiting
                    // for the next bind.
                    case FileDownloadStatus.pending:
                    case FileDownloadStatus.progress:
                        DownloadManager.getInstance().pauseTask(downId);
                        holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                        holder.buttonText.setText(R.string.down_continue);
                        holder.speedView.setText(R.string.down_pause);
                        holder.downloadLayout.setEnabled(false);
                        downloadStates.put(downId, false);
                        break;

                    case FileDownloadStatus.warn:
                    case FileDownloadStatus.paused:
                    case FileDownloadStatus.error:
                    case FileDownloadStatus.INVALID_STATUS:
                        // With a network available, the resume waits until the user confirms the
                        // dialog; without one it resumes at once.
                        if (ConnectionUtils.isNetworkAvailable(context)) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(context);
                            confirmDialog.setContentText(R.string.dialog_content_download);
                            confirmDialog.setTitle(R.string.dialog_download);
                            confirmDialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DownloadManager.getInstance().resumeTask(downId);
                                    holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                                    holder.buttonText.setText(R.string.down_wait);
                                    holder.speedView.setText(R.string.down_ready);
                                    holder.downloadLayout.setEnabled(false);
                                    downloadStates.put(downId, false);
                                }
                            }, R.string.cancel, null);
                            confirmDialog.show();
                        } else {
                            DownloadManager.getInstance().resumeTask(downId);
                            holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                            holder.buttonText.setText(R.string.down_wait);
                            holder.speedView.setText(R.string.down_ready);
                            holder.downloadLayout.setEnabled(false);
                            downloadStates.put(downId, false);
                        }

                        break;
                }
            }
        });


    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AppResourceInfo item = getDataList().get(position);
        final DownloadingViewHolder viewHolder = (DownloadingViewHolder) holder;
        if (item.appStatus == DownloadConstants.STATUS_FAILED) {
            Log.e(logTag, "FileName = " + item.appPackName);
        }
        if (item != null) {
            // The icon is loaded again only when the holder was unbound or last showed another
            // position, so rebinding the same row does not reload it.
            int oldPosition = getBoundPosition(holder);
            // The name is also set only for items that have an icon URL.
            if (!TextUtils.isEmpty(item.appIconUrl)) {
                if (oldPosition < 0 || oldPosition != position) {
                    ImageLoader.display(viewHolder.iconView, item.appIconUrl,
                            2);
                }
                viewHolder.nameView.setText(item.appName);
            }
            // A false entry left by an earlier pause or resume keeps the button disabled;
            // otherwise the button is enabled.
            Boolean state = downloadStates.get(item.appDownId);
            if (state != null && !state) {
                viewHolder.downloadLayout.setEnabled(false);
            } else {
                viewHolder.downloadLayout.setEnabled(true);
            }
            final BaseDownloadTask taskEntry = DownloadManager.getInstance().getTask(item.appDownId);
            // Without a task, no listener or status is bound, so a recycled holder keeps what its
            // previous row set.
            if (taskEntry!=null){
                bindButtonClick(item.appDownId, taskEntry.getStatus(), viewHolder);
                updateItemView(item,taskEntry,viewHolder);
            }

        } else {
            ToastUtils.show(context, "下载文件不存在");
            Log.e(logTag, "下载文件不存在");
        }
    }

    /**
     * Works in doubles so that integer division does not truncate: 3145728 of 10485760 bytes gives
     * 0.3 * 100 = 30. When both sizes are 0 the division gives NaN, which the int cast turns into
     * 0.
     */
    private int calcPercent(long nowDoneSize,long totalSize){
        double nowDownSize = nowDoneSize;
        double needDownSize = totalSize;
        return (int) ((nowDownSize*1.0/ needDownSize*1.0) *100);
    }

    private void updateItemView(AppResourceInfo appResourceInfo,BaseDownloadTask taskInfo,DownloadingViewHolder holder){
        // Statuses not listed leave the button and speed text as they were.
        switch (taskInfo.getStatus()){
            case FileDownloadStatus.paused:
            case FileDownloadStatus.error:
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                holder.buttonText.setText(R.string.down_continue);
                holder.speedView.setText(R.string.down_pause);
                break;
            case FileDownloadStatus.INVALID_STATUS:
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                holder.buttonText.setText(R.string.down_continue);
                holder.speedView.setText(R.string.down_error_status);
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.blockComplete:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started:
                holder.actionButton.setBackgroundResource(R.drawable.icon_xiazaizhong);
                holder.buttonText.setText(R.string.down_wait);
                holder.speedView.setText(R.string.down_wait);
                break;
            case FileDownloadStatus.progress:
                holder.actionButton.setBackgroundResource(R.drawable.icon_stop);
                holder.buttonText.setText(R.string.down_pause);
                break;
        }

        long totalSize = 0;
        long doneSize = 0;

        int speed = taskInfo.getSpeed();
        // Large and small tasks report their byte counts through separate getters; isLargeFile
        // picks which pair is read.
        if (taskInfo.isLargeFile()){
            totalSize = taskInfo.getLargeFileTotalBytes();
            doneSize = taskInfo.getLargeFileSoFarBytes();
        }else {
            totalSize = taskInfo.getSmallFileTotalBytes();
            doneSize = taskInfo.getSmallFileSoFarBytes();
        }

        if (taskInfo.getStatus() == FileDownloadStatus.progress) {
            holder.speedView.setText(FormatUtils.formatSpeed(speed));
        }
        // When the task has reported no sizes yet, the sizes stored on the item are used, so the
        // row still shows its saved progress.
        if (doneSize==0 && totalSize==0){
            doneSize = appResourceInfo.currentDownloadSize;
            totalSize = appResourceInfo.FileMaxSize;

        }
        // Bytes are divided by 1048576 to get megabytes, so 3145728 bytes becomes 3.0 before
        // formatting.
        String nowDownSize = FormatUtils.format(FormatUtils.SIZE_FORMAT, doneSize / 1048576d);
        String needDownSize = FormatUtils.format(FormatUtils.SIZE_FORMAT, totalSize / 1048576d);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(calcPercent(doneSize,totalSize));
        // The size text stays hidden until at least one byte is done.
        if (doneSize>0){
            holder.statusView.setText(nowDownSize+"M/"+needDownSize+"M");
            holder.statusView.setVisibility(View.VISIBLE);
        }else {
            holder.statusView.setVisibility(View.GONE);
        }
    }
    
    
    static class DownloadingViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView speedView;
        Button actionButton;
        TextView buttonText;
        LinearLayout downloadLayout;
        RelativeLayout itemLayout;
        ProgressBar progressBar;
        TextView statusView;

        /**
         * Every id must exist in the downmanageitem layout, because the views are looked up once
         * here and reused for every bind.
         */
        public DownloadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);

            nameView = (TextView) itemView.findViewById(R.id.res_name);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.down_layout);
            actionButton = (Button) itemView.findViewById(R.id.btn);
            buttonText = (TextView) itemView.findViewById(R.id.btn_text);
            speedView = (TextView) itemView.findViewById(R.id.text_speed);
            iconView = (ImageView) itemView.findViewById(R.id.res_icon);
            statusView = (TextView) itemView.findViewById(R.id.text_status);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions from getDataCount() upward give -1; lower positions give the item's appDownId.
        if (getDataCount() > position) {
            return ((AppResourceInfo) getDataList().get(position)).appDownId;
        }
        return -1;
    }
}
