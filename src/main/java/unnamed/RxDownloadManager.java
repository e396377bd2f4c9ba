/*
 * Runs resumable file downloads through Retrofit and RxJava, one subscriber per URL. start builds
 * or reuses a DownloadService for a task, asks for the bytes from the task's read length onward,
 * writes them into the save file on an io thread and delivers the task to a
 * DownloadProgressSubscriber on the main thread. taskMap holds the live subscriber by URL and is
 * what pause and delete dispose; tasks holds each task whose service has been built and stored on
 * it.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.download.DownState;
import com.download.exception.HttpTimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class RxDownloadManager {

    /**
     * volatile lets a thread that reads instance outside the lock see it only once it is fully
     * built.
     */
    private static volatile RxDownloadManager instance = null;

    private ConcurrentHashMap<DownInfo, Object> tasksMap;
    private Set<DownInfo> tasks = new HashSet<>();
    /**
     * Live subscriber for each URL; an entry stays from start until pause, delete or remove drops
     * it.
     */
    private HashMap<String, DownloadProgressSubscriber> taskMap = new HashMap<>();

    /**
     * Handler on the main looper, given to each subscriber.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    private RxDownloadManager() {

    }

    public static RxDownloadManager getInstance() {

        if (instance == null) {

            synchronized (RxDownloadManager.class) {
                if (instance == null) {
                    instance = new RxDownloadManager();
                }
            }
        }
        return instance;
    }


    public void start(Context context, final DownInfo task) {

        // A URL that already has a subscriber is not started again: that subscriber is disposed
        // and the call returns, so calling start on a running task stops it.
        if (task == null || taskMap.get(task.getUrl()) != null) {

            taskMap.get(task.getUrl()).dispose();
            return;
        }


        DownloadProgressSubscriber<DownInfo> subscriber = new DownloadProgressSubscriber<DownInfo>(task, handler);

        // Registered before the request is made so that pause or delete can find the subscriber
        // while the download runs.
        taskMap.put(task.getUrl(), subscriber);


        DownloadService downloadService;

        // A task already in tasks reuses the service stored on it instead of building a new
        // client.
        if (tasks.contains(task)) {
            //use cache
            downloadService = task.getService();


        } else {

            DownloadInterceptor progressInterceptor = new DownloadInterceptor(subscriber);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Only the connect time is bounded here; reads keep OkHttp's default timeout.
            builder.connectTimeout(20, TimeUnit.SECONDS);

            builder.addInterceptor(progressInterceptor);


            downloadService = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(CommonUtils.getBaseUrl(task.getUrl()))
                    .build().create(DownloadService.class);


            task.setService(downloadService);
            tasks.add(task);
        }


        // The Range header starts at the bytes already read: with a read length of 1024 it sends
        // "bytes=1024-", asking for byte 1024 to the end, and a read length of 0 asks for the
        // whole file.
        downloadService.downloadFile("bytes=" + task.getReadLength() + "-", task.getUrl())


                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())


                .retryWhen(new RetryFunction())


                .map(new Function<ResponseBody, DownInfo>() {


                    // Runs on the io thread chosen by subscribeOn, so the file is written off the
                    // main thread and only the returned task crosses to the main thread.
                    @Override
                    public DownInfo apply(ResponseBody responseBody) throws Exception {


                        //这里转换成 DownInfo。


                        //需要判断是否支持断点下载
                        if (task.getReadLength() != 0 && task.getCountLength() != 0) {

                            return writeToFile(task, responseBody);


                        } else {

                            //写入手机存储
                            return writeToFile(task, responseBody);

                        }

                    }
                })


                .observeOn(AndroidSchedulers.mainThread())


                .subscribe(subscriber);


    }


    public DownInfo pause(DownInfo task) {


        if (task == null) {
            return null;
        }


        // The state is set before the listener is called, so onCancel already sees PAUSE.
        task.setState(DownState.PAUSE.getState());


        task.getListener().onCancel(task);


        if (taskMap.containsKey(task.getUrl())) {
            taskMap.get(task.getUrl()).dispose();

            taskMap.remove(task.getUrl());

        }

        // Saved after disposing, so the stored record holds the paused state and its read length
        // for a later start.
        DownInfoDbUtil.save(task);


        return task;
    }


    public void pauseAll() {

        for (DownInfo task : tasks) {

            pause(task);

        }

        // pause has already dropped each subscriber; clearing tasks as well means the next start
        // of any task builds a new service.
        taskMap.clear();

        tasks.clear();
    }


    public DownInfo delete(DownInfo task) {


        if (task == null) {
            return null;
        }


        if (taskMap.containsKey(task.getUrl())) {
            taskMap.get(task.getUrl()).dispose();

            taskMap.remove(task.getUrl());

        }

        File file = new File(task.getSavePath());

        if (file.exists()) {
            file.delete();
        }


        remove(task);

        DownInfoDbUtil.delete(task);

        // Deleting the file and resetting the read length go together: a later start asks for
        // "bytes=0-" and writes from the start of a new file.
        task.setReadLength(0);
        task.setState(0);

        return task;
    }


    public Set<DownInfo> getTasks() {
        return tasks;
    }


    public void remove(DownInfo task) {
        taskMap.remove(task.getUrl());
        tasks.remove(task);
    }


    public DownInfo writeToFile(final DownInfo task, ResponseBody responseBody) {


        RandomAccessFile savedFile = null;
        InputStream is = null;

        try {

            // Mode "rw" creates the file if missing and does not truncate it, so bytes from an
            // earlier run stay in place before the seek position.
            savedFile = new RandomAccessFile(task.getSavePath(), "rw");

            is = responseBody.byteStream();

            byte[] buffer = new byte[1024 * 4];
            int len = -1;

            // Writing starts at the read length, the same offset the Range header asked from, so
            // the new bytes follow those already on disk.
            savedFile.seek(task.getReadLength());


            while ((len = is.read(buffer)) != -1) {
                savedFile.write(buffer, 0, len);
            }


            return task;
        } catch (FileNotFoundException e) {
            // Open and copy failures both become HttpTimeException, an unchecked type, so they
            // leave apply and reach the subscriber's error path.
            throw new HttpTimeException(e.getMessage());

        } catch (IOException e) {
            throw new HttpTimeException(e.getMessage());

        } finally {
            // Each stream is closed in its own try; a close failure also throws, and an exception
            // thrown here replaces any thrown from the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    throw new HttpTimeException(e.getMessage());
                }
            }

            if (savedFile != null) {
                try {
                    savedFile.close();
                } catch (IOException e) {
                    throw new HttpTimeException(e.getMessage());
                }
            }


        }
    }


}
