package unnamed;

/**
 * 下载模块的常量
 * 
 */
public class DownloadConstants3 {
	/**
	 * 下载完成后的Action
	 */
	public static final String DOWNLOAD_FINISHED_ACTION = "com.jalvaza.lewan.download.finished";

	/**
	 * 游戏的 包名
	 */
	public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
}
