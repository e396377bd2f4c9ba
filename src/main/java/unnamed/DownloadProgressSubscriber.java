/*
 * Carries download progress from the response body to the task record, the local database and the
 * task's listener, and samples download speed on a Handler. onStarted starts a self-repeating
 * speed sampler and marks the task started. onProgress receives byte counts, adjusts them for
 * resumed downloads and posts percent updates to the handler. onSuccess and onFailure stop the
 * sampler, remove the task from RxDownloadManager, record the final state and notify the listener.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.Handler;

import com.download.DownState;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;

public class DownloadProgressSubscriber<T> extends BaseSubscriber<T> implements ProgressListener {


    private double percent, lastPercent;
    private long startBytes, totalBytes;


    private SoftReference<DownloadListener> callbackRef;

    private DownInfo task;

    private Handler handler;

    /**
     * Baseline for the first speed sample, taken at construction. TrafficStats counts bytes
     * received by the whole device, not only this download.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private final int speedIntervalSeconds = 5;

    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling first keeps the 5-second cycle running until onSuccess or onFailure
            // removes the callback.
            handler.postDelayed(speedRunnable, speedIntervalSeconds * 1000);

            // 每隔 5 秒计算一次下载速度并写入 task
            long speed = calcSpeed();

            if (task != null) {
                task.setSpeed(speed);
            }
        }
    };


    public DownloadProgressSubscriber(DownInfo task, Handler handler) {
        callbackRef = new SoftReference<>(task.getListener());
        this.task = task;

        this.handler = handler;
    }


    public void setTask(DownInfo task) {
        callbackRef = new SoftReference<>(task.getListener());
        this.task = task;
    }


    private long calcSpeed() {

        // 获取当前接收的总数据
        long currentSumRxBytes = TrafficStats.getTotalRxBytes();
        // 与上次接收总数据的差值
        long dataDiffTmp = currentSumRxBytes - lastRxBytes;
        // 记录当前接收的总数据
        lastRxBytes = TrafficStats.getTotalRxBytes();

        // Averages over the interval: 2,500,000 bytes received in 5 s gives 500,000 bytes per
        // second.
        return dataDiffTmp / speedIntervalSeconds;
    }

    @Override
    public void onProgress(long progress, final long total, final boolean done) {

        //附加已下载大小
        if (task.getCountLength() > total) {
            // A resumed range response reports only the remaining bytes as its total, so the saved
            // part is added back. With a 1000-byte file, 400 bytes saved and a 600-byte response,
            // progress 50 becomes 450. Otherwise the response total becomes the file length.
            progress += task.getCountLength() - total;
        } else {
            task.setCountLength(total);
        }

        task.setReadLength(progress);


        if (task.getListener() != null) {

            //不要忘了handler 刷新回调
            if (task.isUpdateProgress()) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Runs later on the handler's thread, so the state is checked again there.
                        // A paused task gets no further updates.
                        if (task.getState() == DownState.PAUSE.getState()) {
                            return;
                        }

                        startBytes = task.getReadLength();
                        totalBytes = task.getCountLength();

                        percent = (double) CommonUtils.compute(3, 2, 1, new BigDecimal(startBytes), new BigDecimal(totalBytes));

                        // 注：double 类型不直接比较相等，而是两数相减取差；


                        if (0 != percent - lastPercent) {

                            // Only a changed percent is stored, saved and reported, so database
                            // writes and listener calls happen on real changes only.
                            task.setPercent(percent);

                            DownInfoDbUtil.save(task);

                            lastPercent = percent;

                            //调用回调
                            task.getListener().onProgress(task, percent);
                        }

                    }
                });

            }
        }

    }


    @Override
    protected void onStarted() {
        super.onStarted();


        if (handler != null) {
            // A delay of 0 takes the first speed sample on the handler's next turn.
            handler.postDelayed(speedRunnable, 0);
        }


        task.setState(DownState.START.getState());

        DownInfoDbUtil.save(task);
        if (task.getListener() != null) {
            task.getListener().onNext(task);
        }
    }


    @Override
    public void onSuccess(T t) {

        if (handler != null) {
            handler.removeCallbacks(speedRunnable);
        }


        RxDownloadManager.getInstance().remove(task);

        task.setState(DownState.FINISH.getState());

        DownInfoDbUtil.save(task);

        if (task.getListener() != null) {

            task.getListener().onComplete(t);
        }
    }


    @Override
    public void onFailure(String t) {


        if (handler != null) {
            handler.removeCallbacks(speedRunnable);
        }
        RxDownloadManager.getInstance().remove(task);
        task.setState(DownState.ERROR.getState());

        DownInfoDbUtil.save(task);


        if (task.getListener() != null) {
            task.getListener().onError(task, t);
        }

    }
}
