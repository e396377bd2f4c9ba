/*
 * Keeps one process-wide record of game downloads and the FileDownloader tasks behind them. init
 * sets up and binds FileDownloader and then, on TaskExecutor, rebuilds tasks from database records
 * by status; startDownload checks for duplicates and free space, creates and starts a task, and
 * saves the record in the background. Tasks carry the package name and file name as tags, and the
 * listener chosen in createTask reports through DownloadBroadcaster, which calls back into
 * resumeWaitingTasks. The task list and the two record lists lock on themselves in some methods,
 * while the package status map is guarded by the manager's own monitor.
 */
package unnamed;

import java.io.File;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import com.liulishuo.filedownloader.BaseDownloadTask;

import android.text.TextUtils;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {

    public static final String TAG = "aci";
    private static DownloadManager sInstance;
    private DownloadContext mConfig;
    /**
     * Live FileDownloader tasks, looked up by id or by the TAG_PACKAGE_NAME tag; a paused task
     * stays here so it can be resumed, and only cancelTask or removeTaskById takes one out.
     */
    private ArrayList<BaseDownloadTask> mTasks = new ArrayList<BaseDownloadTask>();
    /**
     * Records of unfinished downloads. startDownload checks membership with contains, so duplicate
     * detection rests on AppResourceInfo's equals.
     */
    private ArrayList<AppResourceInfo> mDownloadingInfos = new ArrayList<AppResourceInfo>();
    /**
     * Records already downloaded or installed; setPendingList swaps in a different list object.
     */
    private ArrayList<AppResourceInfo> mPendingInfos = new ArrayList<AppResourceInfo>();
    private DownloadHelper mDownloadHelper;
    /**
     * Package name to status, read and written only through the synchronized accessors at the end
     * of the class.
     */
    private HashMap<String, Integer> mPackageStatus = new HashMap<>();

    private DownloadManager() {
        //empty
    }

    /**
     * Created lazily. init must run before startDownload, because createTask needs the
     * FileDownloader that init sets up.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Must run before any task is created: FileDownloader.setup gives the library its Application,
     * and bindService connects to its download service. Loading happens on TaskExecutor, so right
     * after init returns the record lists may still be empty and startDownload's duplicate check
     * can miss an existing record.
     */
    public void init(DownloadContext config) {
        mConfig = config;
        FileDownloader.setup(config.getApplication());
        FileDownloader.getImpl().bindService();
        FileUtils.deleteFile(config.getName());
        mDownloadHelper = new DownloadHelper();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadDownloadList();
            }
        });
    }

    /**
     * Rebuilds both record lists from the database and recreates a task for each unfinished
     * record; clearing first keeps the record lists from collecting duplicates on a second call.
     */
    private void loadDownloadList() {
        mDownloadingInfos.clear();
        mPendingInfos.clear();
        List<AppResourceInfo> downloadingList = new ArrayList<>();
        downloadingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_WAITING));
        downloadingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_PAUSED));
        downloadingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_FAILED));
        downloadingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_DOWNLOADING));
        List<AppResourceInfo> pendingList = new ArrayList<>();
        pendingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_DOWNLOADED));
        pendingList.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_INSTALLED));

        // Records whose appFileStatus is CODE_1000 are left out of both lists and get no task.
        for (AppResourceInfo info : downloadingList) {
            if (info.appFileStatus != DownloadConstants.CODE_1000) {
                mDownloadingInfos.add(info);
            }
        }

        for (AppResourceInfo info : pendingList) {
            if (info.appFileStatus != DownloadConstants.CODE_1000) {
                mPendingInfos.add(info);
            }
        }

        for (AppResourceInfo dbInfo : mDownloadingInfos) {
            // Waiting records come back as waiting; paused, failed and downloading records all
            // come back as paused, so a download interrupted at status 2 reopens as -2 with a new
            // appDownId. None of the new tasks is started here; each is only tracked and shown
            // through DownloadNotificationManager.
            switch (dbInfo.appStatus) {
                case DownloadConstants.STATUS_WAITING:
                    BaseDownloadTask task = createTaskWithStatus(dbInfo, DownloadConstants.STATUS_WAITING);
                    addTask(task);
                    DownloadNotificationManager.getInstance().addTask(task);
                    break;
                case DownloadConstants.STATUS_PAUSED:
                case DownloadConstants.STATUS_FAILED:
                case DownloadConstants.STATUS_DOWNLOADING:
                    task = createTaskWithStatus(dbInfo, DownloadConstants.STATUS_PAUSED);
                    addTask(task);
                    DownloadNotificationManager.getInstance().addTask(task);
                    break;
            }
        }
    }

    /**
     * Returns false, after a toast, when the record is already tracked or storage is short;
     * otherwise starts the download and returns true, which only means the task was started.
     */
    public boolean startDownload(GameListItemInfo itemInfo, String from) {
        final AppResourceInfo downloadInfo = buildAppResourceInfo(itemInfo, from);
        if (mDownloadingInfos.contains(downloadInfo)) {
            ToastUtils.show(BSApplication.mContext, R.string.in_downloading_list);
            return false;
        }

        // A .wpk file is checked with factor 2 and any other type with factor 1, both against the
        // raw byte size from the server.
        if (TextUtils.equals(DownloadConstants.SUFFIX_WPK, downloadInfo.fileType)) {
            if (StorageUtils.isSpaceNotEnough(downloadInfo.FileMaxSize, DownloadConstants.WPK_SPACE_FACTOR)) {
                ToastUtils.show(BSApplication.mContext, R.string.unzip_no_enough_space);
                return false;
            }
        } else {
            if (StorageUtils.isSpaceNotEnough(downloadInfo.FileMaxSize, DownloadConstants.APK_SPACE_FACTOR)) {
                ToastUtils.show(BSApplication.mContext, R.string.unzip_no_enough_space);
                return false;
            }
        }

        // Items from channel 15 send TripleArgActionTask with the item id, an empty string and 3;
        // all others send UnfollowTask with the item id and the caller's source.
        if (itemInfo.getChannel_id() == 15) {
            new TripleArgActionTask().execute(itemInfo.getId(), "", 3);
        } else {
            new UnfollowTask().execute(itemInfo.getId(), from);
        }

        // The event name is the source plus _down_req, so a source of home logs home_down_req with
        // the package name.
        Analytics.onEvent(from + "_down_req", downloadInfo.appPackName);

        // 记录状态
        final BaseDownloadTask downloadTask = createTask(downloadInfo, itemInfo.getDown_url());
        // The record takes the task's id after start and is marked waiting with file status 0
        // whatever start did.
        downloadTask.start();
        downloadInfo.appStatus = DownloadConstants.STATUS_WAITING;
        downloadInfo.appFileStatus = DownloadConstants.CODE_ZERO;
        downloadInfo.appDownId = downloadTask.getId();
        addTask(downloadTask);
        mDownloadingInfos.add(downloadInfo);
        // 发送通知
        DownloadNotificationManager.getInstance().addTask(downloadTask);
        // 保存到数据库
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppResourceInfoDB.getInstance().updateAppResourceInfo(downloadInfo);
            }
        });
        return true;
    }

    /**
     * Example: a filesize of 5242880 gives appFileSize 5120 and FileMaxSize 5242880, and a file
     * type of apk gives .apk. appFileSize goes through the guarded toSizeKb, but FileMaxSize is
     * parsed directly, so a non-numeric size throws NumberFormatException out of startDownload.
     */
    private AppResourceInfo buildAppResourceInfo(GameListItemInfo itemInfo, String from) {
        AppResourceInfo downloadInfo = new AppResourceInfo();
        downloadInfo.appResourceId = itemInfo.getId();
        downloadInfo.appName = itemInfo.getName();
        downloadInfo.appIconUrl = itemInfo.getIconurl();
        downloadInfo.appPackName = itemInfo.getPackage_name();
        downloadInfo.appFileSize = toSizeKb(itemInfo.getFilesize());
        downloadInfo.appColumnId = "1";
        downloadInfo.appDownloadUrl = itemInfo.getDown_url();
        downloadInfo.isSilentInstall = itemInfo.getIs_silent_install();
        downloadInfo.isFromUnLoadSQL = false;
        downloadInfo.from = 3;
        downloadInfo.gameFrom = from;
        // A null file type becomes the string .null through concatenation.
        downloadInfo.fileType = "." + itemInfo.getFile_type();
        downloadInfo.FileMaxSize = Long.parseLong(itemInfo.getFilesize());
        if (!TextUtils.isEmpty(itemInfo.getVersion_code())) {
            // Only a non-empty version code is parsed; a non-numeric one throws
            // NumberFormatException.
            downloadInfo.currentVersionCode = Integer.valueOf(itemInfo.getVersion_code());
        }
        downloadInfo.currentVersionName = itemInfo.getVersion();
        return downloadInfo;
    }

    /**
     * The target path is the download directory plus package name and file type, so two records
     * for one package share a file. Both tags are set here because findTaskByPackage and
     * DownloadBroadcaster read them back.
     */
    private BaseDownloadTask createTask(AppResourceInfo info, String url) {
        String pathName = DownloadPaths.getDownloadDir() + File.separator + info.appPackName + info.fileType;
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url);
        downloadTask.setPath(pathName);
        downloadTask.setTag(DownloadConstants.TAG_PACKAGE_NAME, info.appPackName);
        downloadTask.setTag(DownloadConstants.TAG_FILE_NAME, info.appPackName + info.fileType);
        // FileDownloader retries a failing download up to 100 times before the listener's error
        // callback fires.
        downloadTask.setAutoRetryTimes(100);
        // Files larger than Integer.MAX_VALUE bytes get 300 progress callbacks and every other
        // file gets 100.
        if (info.FileMaxSize > DownloadConstants.MAX_INT_LONG) {
            downloadTask.setCallbackProgressTimes(300);
        } else if (info.FileMaxSize > DownloadConstants.MAX_INT_LONG) {
            downloadTask.setCallbackProgressTimes(200);
        } else {
            downloadTask.setCallbackProgressTimes(100);
        }
        // The small-file listener receives int byte counts, which cannot hold sizes above
        // 2147483647; a 3221225472-byte file therefore gets LargeFileDownloadListener.
        if (info.FileMaxSize > DownloadConstants.MAX_INT_LONG) {
            downloadTask.setListener(new LargeFileDownloadListener());
        } else {
            downloadTask.setListener(new SmallFileDownloadListener());
        }
        return downloadTask;
    }

    /**
     * Returns whatever pause reports, or false when no tracked task has this id. The task stays in
     * mTasks so resumeTask can find it later.
     */
    public boolean pauseTask(long downloadId) {
        BaseDownloadTask downloadTask = findTask(downloadId);
        if (downloadTask != null) {
            Logger.info(TAG, "pauseTask: " + downloadId);
            return downloadTask.pause();
        }
        return false;
    }

    /**
     * Acts on the first tracked task whose package tag matches; TextUtils.equals also matches when
     * both are null.
     */
    public boolean pauseTaskByPackage(String packageName) {
        BaseDownloadTask downloadTask = findTaskByPackage(packageName);
        if (downloadTask != null) {
            Logger.info(TAG, "pauseTask: " + downloadTask.getId());
            return downloadTask.pause();
        }
        return false;
    }

    /**
     * Only tasks reporting isRunning are paused; holding the mTasks lock keeps addTask and
     * removeTask from changing the list during the loop.
     */
    public void pauseAll() {
        synchronized (mTasks) {
            for (BaseDownloadTask task : mTasks) {
                if (task.isRunning()) {
                    task.pause();
                }
            }
        }
    }

    /**
     * A task that stopped as paused, error or warn is reset with reuse so that start can run it
     * again; a task already running is left alone. Returns true whenever the id is tracked, even
     * if nothing was restarted.
     */
    public boolean resumeTask(long downloadId) {
        BaseDownloadTask downloadTask = findTask(downloadId);
        if (downloadTask != null) {
            Logger.info(TAG, "resumeTask: " + downloadId + ", status:" + (int) downloadTask.getStatus());
            if (downloadTask.getStatus() == FileDownloadStatus.paused || downloadTask.getStatus() == FileDownloadStatus.error || downloadTask.getStatus() == FileDownloadStatus.warn) {
                downloadTask.reuse();
            }
            if (!downloadTask.isRunning()) {
                downloadTask.start();
            }
            return true;
        }
        return false;
    }

    /**
     * Same steps as resumeTask, for the first task whose package tag matches.
     */
    public boolean resumeTaskByPackage(String packageName) {
        BaseDownloadTask downloadTask = findTaskByPackage(packageName);
        if (downloadTask != null) {
            Logger.info(TAG, "resumeTask: " + downloadTask.getId() + ", status:" + (int) downloadTask.getStatus());
            if (downloadTask.getStatus() == FileDownloadStatus.paused || downloadTask.getStatus() == FileDownloadStatus.error || downloadTask.getStatus() == FileDownloadStatus.warn) {
                downloadTask.reuse();
            }
            if (!downloadTask.isRunning()) {
                downloadTask.start();
            }
            return true;
        }
        return false;
    }

    /**
     * Creates an unstarted task for an existing record, stamps the record with the given status,
     * file status 0 and the new task's id, and saves it on TaskExecutor.
     */
    public BaseDownloadTask createTaskWithStatus(final AppResourceInfo info, int status) {
        BaseDownloadTask downloadTask = createTask(info, info.appDownloadUrl);
        info.appStatus = status;
        info.appFileStatus = DownloadConstants.CODE_ZERO;
        info.appDownId = downloadTask.getId();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppResourceInfoDB.getInstance().updateAppResourceInfo(info);
            }
        });
        return downloadTask;
    }

    /**
     * It does not look at STATUS_WAITING records; it restarts, through resumeTask, every tracked
     * task whose FileDownloader status is error or warn. Paused tasks are skipped, so a user pause
     * survives another task's completion.
     */
    public void resumeWaitingTasks() {
        for (BaseDownloadTask task : mTasks) {
            if (task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                resumeTask(task.getId());
            }
        }
    }

    private boolean addTask(BaseDownloadTask task) {
        synchronized (mTasks) {
            return mTasks.add(task);
        }
    }

    private boolean removeTask(BaseDownloadTask task) {
        synchronized (mTasks) {
            return mTasks.remove(task);
        }
    }

    /**
     * Linear scan comparing the int task id, widened to long, with the argument; the first match
     * wins.
     */
    private BaseDownloadTask findTask(long downloadId) {
        synchronized (mTasks) {
            for (BaseDownloadTask downloadTask : mTasks) {
                if (downloadTask.getId() == downloadId) {
                    return downloadTask;
                }
            }
            return null;
        }
    }

    private BaseDownloadTask findTaskByPackage(String packageName) {
        synchronized (mTasks) {
            for (BaseDownloadTask downloadTask : mTasks) {
                if (TextUtils.equals((String) downloadTask.getTag(DownloadConstants.TAG_PACKAGE_NAME), packageName)) {
                    return downloadTask;
                }
            }
            return null;
        }
    }

    /**
     * Only drops the task from mTasks; the download is not paused and its file is kept.
     */
    public boolean removeTaskById(long id) {
        BaseDownloadTask task = findTask(id);
        if (task != null) {
            return removeTask(task);
        }
        return false;
    }

    /**
     * Pauses first, then stops tracking the task, then asks FileDownloader to clear its stored
     * data for the id and target path. The record lists and the database are not touched here.
     */
    public boolean cancelTask(long downloadId) {
        BaseDownloadTask downloadTask = findTask(downloadId);
        if (downloadTask != null) {
            downloadTask.pause();
            removeTask(downloadTask);
            FileDownloader.getImpl().clear(downloadTask.getId(), downloadTask.getTargetFilePath());
            return true;
        }
        return false;
    }

    public BaseDownloadTask getTask(long downloadId) {
        return findTask(downloadId);
    }

    /**
     * Integer division by 1024 truncates: 1536 gives 1 and 1023 gives 0. A null or non-numeric
     * size is caught and yields 0.
     */
    private String toSizeKb(String orignSize) {
        String fileSize = "0";
        try {
            fileSize = Long.parseLong(orignSize) / 1024 + "";
        } catch (Exception e) {
            //empty
        }
        return fileSize;
    }

    /**
     * Searches only the downloading list and returns the first record with the package name, or
     * null.
     */
    public AppResourceInfo findInfoByPackage(String packageName) {
        for (int i = 0; i < mDownloadingInfos.size(); ++i) {
            AppResourceInfo appResourceInfo = mDownloadingInfos.get(i);
            if (TextUtils.equals(appResourceInfo.appPackName, packageName)) {
                return appResourceInfo;
            }
        }
        return null;
    }

    public AppResourceInfo findInfoByDownId(long id) {
        for (int i = 0; i < mDownloadingInfos.size(); ++i) {
            AppResourceInfo appResourceInfo = mDownloadingInfos.get(i);
            if (appResourceInfo.appDownId == id) {
                return appResourceInfo;
            }
        }
        return null;
    }

    /**
     * Dropping any record with the same package first keeps at most one pending entry per package
     * through this method.
     */
    public void addPending(AppResourceInfo info) {
        synchronized (mPendingInfos) {
            removePendingByPackage(info.appPackName);
            mPendingInfos.add(info);
        }
    }

    /**
     * Returning right after the removal keeps the for-each loop from stepping over a changed list;
     * only the in-memory list changes, not the database.
     */
    public boolean removePendingByPackage(String packageName) {
        for (AppResourceInfo appResourceInfo : mPendingInfos) {
            if (TextUtils.equals(packageName, appResourceInfo.appPackName)) {
                return mPendingInfos.remove(appResourceInfo);
            }
        }
        return false;
    }

    /**
     * Deletes each record from the database on the calling thread, then empties the list; tasks in
     * mTasks are left as they are.
     */
    public void deleteAllDownloading() {
        synchronized (mDownloadingInfos) {
            for (AppResourceInfo info : mDownloadingInfos) {
                AppResourceInfoDB.getInstance().deleteAppResourceInfo(info);
            }
            mDownloadingInfos.clear();
        }
    }

    /**
     * Marks the package with -1, the same value getPackageStatus returns for an unknown package.
     */
    public void removeDownloading(AppResourceInfo info) {
        synchronized (mDownloadingInfos) {
            mDownloadingInfos.remove(info);
        }
        setPackageStatus(info.appPackName, -1);
    }

    public void removePendingAndRecord(String packageName) {
        synchronized (mPendingInfos) {
            deletePendingRecord(packageName);
        }
    }

    /**
     * Scans the whole list and keeps the last match, then removes it after the loop so the list is
     * not changed while being iterated; the database row is deleted on the calling thread.
     */
    public void deletePendingRecord(String packageName) {
        AppResourceInfo deleteI = null;
        for (AppResourceInfo resourceInfo : mPendingInfos) {
            if (TextUtils.equals(packageName, resourceInfo.appPackName)) {
                deleteI = resourceInfo;
            }
        }
        if (deleteI != null) {
            mPendingInfos.remove(deleteI);
            AppResourceInfoDB.getInstance().deleteAppResourceInfo(deleteI);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and can change the manager's state;
     * getPendingList and getTasks do the same.
     */
    public ArrayList<AppResourceInfo> getDownloadingList() {
        return mDownloadingInfos;
    }

    public ArrayList<AppResourceInfo> getPendingList() {
        return mPendingInfos;
    }

    public void setPendingList(ArrayList<AppResourceInfo> list) {
        mPendingInfos = list;
    }

    /**
     * The break after remove stops the for-each before it would step over the changed list.
     */
    public void removeDownloadingById(long id) {
        for (AppResourceInfo info : mDownloadingInfos) {
            if (info.appDownId == id) {
                mDownloadingInfos.remove(info);
                break;
            }
        }
    }

    public List<BaseDownloadTask> getTasks() {
        return mTasks;
    }

    // -1 when no status was recorded for the package
    public synchronized int getPackageStatus(String packageName) {
        if (mPackageStatus.get(packageName) != null) {
            return mPackageStatus.get(packageName);
        }
        return -1;
    }

    public synchronized void setPackageStatus(String packageName, int status) {
        mPackageStatus.put(packageName, status);
    }
}
