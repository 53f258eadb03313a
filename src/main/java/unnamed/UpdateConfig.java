/*
 * Global mutable settings read by the checker, downloader, HTTP client and handler.
 */
package unnamed;

public final class UpdateConfig {
	// 升级接口URL
	public static String updateUrl = null;
	// 自定义下载目录
	public static String downloadDir = null;
	// 是否启用升级对话框
	public static boolean dialogEnabled = true;
	// 是否启用日志
	public static boolean logEnabled = true;
}
