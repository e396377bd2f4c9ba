/*
 * Base for a view bound to download data. It turns posted messages into DownloadViewCallback calls
 * on the thread that built it, and subclasses say whether start, pause and cancel are allowed and
 * how to refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;


public abstract class BaseAppView implements DownloadViewCallback {
    public View view;
    public Object data;

    protected boolean isActive;
    protected boolean isVisibleFlag;
    protected boolean isEnabledFlag;

    public Context context;

    public BaseAppView(Context context, View view, Object data) {
        this.context = context;
        this.view = view;
        this.data = data;
        isActive = true;
        isVisibleFlag = true;
        isEnabledFlag = true;


    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread constructing
     * the object. what 1 and 3 need a Long in obj and 2 an Integer, otherwise the cast throws;
     * other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onDownloadAdded((Long) msg.obj);
                    break;
                case 2:
                    onStatusChanged((Integer) msg.obj);
                    break;
                case 3:
                    onDownloadRemoved((Long) msg.obj);
                    break;

            }
        }
    };

    public void postMessage(int whatMessage, Object obj) {
        Message message = handler.obtainMessage();
        message.what = whatMessage;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    public abstract boolean canStart();

    public abstract boolean canPause();

    public abstract boolean canCancel();

    public abstract void refresh();
}
