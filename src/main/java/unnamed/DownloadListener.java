package unnamed;

/**
 * <p>描述：下载回调</p>
 */
public abstract class DownloadListener<T> {

    /**
     * 开始下载
     */
    public void onStart() {
    }

    /**
     * 下载开始时回调
     */
    public abstract void onNext(T task);

    /**
     * 下载进度
     */
    public abstract void onProgress(T task,double percent);

    /**
     * 下载失败
     */
    public void onError(T task,String throwable) {
    }

    /**
     * 下载完成
     */
    public abstract void onComplete(T task);

    /**
     * 暂停下载
     */
    public void onCancel(T task) {
    }

}
