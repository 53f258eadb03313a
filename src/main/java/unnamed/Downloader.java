/*
 * Picks the download folder: the custom UpdateConfig.downloadDir or the external DOWNLOAD folder
 * when externalStorage is set, otherwise the app's files dir. It appends the filename and queues a
 * DownloadTask on TaskRunner. Every task started by this instance shares the volatile cancelled
 * flag, so setting it from another thread stops them at their next chunk.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class Downloader {

	public volatile boolean cancelled = false;// 标识是否已取消

	public final boolean download(Context context, String url, String filename, DownloadListener listener, boolean externalStorage){
		
		String downloadDir = "";
		if (externalStorage) {
			// 是否有自定义下载存放路径
			if (UpdateConfig.downloadDir != null) {
				downloadDir = UpdateConfig.downloadDir;
			} else {
				downloadDir = Environment.getExternalStorageDirectory().toString() + File.separator
						+ "DOWNLOAD" + File.separator;
			}
			// 帮用户加个/
			if (!downloadDir.endsWith(File.separator)) {
				// For example, "/sdcard/up" plus "a.apk" becomes "/sdcard/up/a.apk".
				downloadDir = downloadDir + File.separator;
			}

		} else {
			// 下载到apk到内置存储路径
			downloadDir = context.getFilesDir() + File.separator;
		}
		
		// 创建下载目录
		File dir = new File(downloadDir);
		if (dir.isDirectory()) {
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		
		downloadDir = downloadDir + filename;
		File file = new File(downloadDir);

		// A null url returns false and starts no task, but only after the path has been built.
		if(url == null){
			return false;
		}
		
		TaskRunner.execute(new DownloadTask(this, url, file, listener));
		return true;
	}
	
	static boolean createFile(File file) {// 创建文件
		// Creates the parent folders here, so the download folder exists before the file is made.
		file.getParentFile().mkdirs();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
