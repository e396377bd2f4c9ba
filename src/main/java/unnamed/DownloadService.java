package unnamed;

import okhttp3.ResponseBody;

/**
 * <p>描述：定义服务接口访问网络</p>
 */
public interface DownloadService {
    //下载文件
    @dqa
    @dqr
    bxh<ResponseBody> downloadFile(@dqd(a = "RANGE") String start, @dqt String url);
}
