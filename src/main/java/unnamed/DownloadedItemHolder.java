/*
 * Holds the child views of one finished-download row for DownloadedAdapter. refresh looks each
 * view up by id through findView, and the constructor runs it right after the superclass setup, so
 * the fields are ready before the adapter binds text and listeners. onStatusChanged repaints the
 * button and size text for paused, failed, waiting and downloading rows. The download-added and
 * download-removed callbacks do nothing, and canStart, canPause and canCancel all return true.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public class DownloadedItemHolder extends AppResourceHolder {

    public RelativeLayout contentLayout;
    public ImageView iconView;
    public TextView nameView;
    public TextView versionView;
    public TextView sizeView;
    public TextView buttonTextView;
    public Button actionButton;
    public LinearLayout downloadLayout;

    public DownloadedItemHolder(final Context context, final View view, AppResourceInfo data) {
        super(context, view, data);
        refresh();

    }

    @Override
    public void onDownloadAdded(long downId) {

    }

    @Override
    public void onDownloadRemoved(long downId) {

    }

    @Override
    public void onStatusChanged(int status) {
        // The status is read from the bound data, not from the status argument; statuses outside
        // the four cases leave the views unchanged.
        int appStatus = ((AppResourceInfo) data).appStatus;
        switch (appStatus) {
            case DownloadConstants.STATUS_PAUSED:
                actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazai));
                buttonTextView.setText(context.getResources().getString(R.string.down_continue));
                sizeView.setText(context.getResources().getString(R.string.down_pause));
                break;
            case DownloadConstants.STATUS_FAILED:
                actionButton.setBackgroundResource(R.drawable.icon_xiazai);
                buttonTextView.setText(context.getResources().getString(R.string.down_continue));
                sizeView.setText(context.getResources().getString(R.string.down_pause));
                break;
            case DownloadConstants.STATUS_WAITING:
                actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazaizhong));
                buttonTextView.setText(context.getResources().getString(R.string.down_start));
                sizeView.setText(context.getResources().getString(R.string.down_wait));
                break;
            case DownloadConstants.STATUS_DOWNLOADING:
                actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_stop));
                buttonTextView.setText(context.getResources().getString(R.string.down_pause));
                break;
        }
    }


    @Override
    public boolean canStart() {
        return true;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canCancel() {
        return true;
    }

    /**
     * DownloadedAdapter.bindHolder calls this again after swapping data and view on a recycled
     * row, so every field is reassigned each time.
     */
    @Override
    public void refresh() {
        iconView = (ImageView) findView(R.id.res_icon);
        nameView = (TextView) findView(R.id.res_name);
        actionButton = (Button) findView(R.id.btn);
        buttonTextView = (TextView) findView(R.id.btn_text);
        sizeView = (TextView) findView(R.id.text_appsize);
        versionView = (TextView) findView(R.id.text_appversion);
        downloadLayout = (LinearLayout) findView(R.id.down_layout);
        contentLayout = (RelativeLayout) findView(R.id.rl_content);
    }
}
