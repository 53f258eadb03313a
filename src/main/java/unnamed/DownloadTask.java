/*
 * Downloads one URL into a file over HttpURLConnection and is queued on TaskRunner by
 * Downloader.download. It requires HTTP 200, deletes and recreates the target, sizes it to the
 * reported content length, then streams the body in 100 KB chunks. Each chunk is written at the
 * running offset and reported to the listener. The shared downloader.cancelled flag is polled
 * before every write; once it is set, writing stops and onDownloaded is skipped. When the request,
 * file open or read fails, the error is printed or the method returns quietly, and onDownloaded is
 * not called.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable {

	final Downloader downloader;
	private final String url;
	private final File target;
	private final DownloadListener listener;

	DownloadTask(Downloader downloader, String url, File file,
			DownloadListener listener) {
		this.downloader = downloader;
		this.url = url;
		this.target = file;
		this.listener = listener;
	}

	public final void run() {
		InputStream is = null;
		RandomAccessFile rf = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (conn != null) {
			// code stays 0 if getResponseCode throws, so the 200 check below then abandons the
			// download.
			int code = 0;
			try {
				code = conn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return;
			}
			// This is -1 when the server sends no length, and onProgress then receives -1 as its
			// total.
			int length = conn.getContentLength();// 获取文件的大小
			if (target.exists()) {// 创建文件预占位
				target.delete();
			}
			Downloader.createFile(target);

			try {
				rf = new RandomAccessFile(target, "rw");
				rf.setLength(length);// 预占位文件大小
			} catch (Exception e) {
				e.printStackTrace();
			}
			// rf is null only if the constructor threw; a setLength failure leaves rf open, and
			// the download goes on.
			if (rf == null) {// 文件打不开则放弃下载
				conn.disconnect();
				return;
			}
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {

				int len = 0;
				int sum = 0;
				final byte[] buffer = new byte[1024 * 100];
				try {
					while ((len = is.read(buffer)) != -1) {
						if (!downloader.cancelled) {// 下载取消后停止写入
							// target这个目标文件开始写的位置
							rf.seek(sum);
							rf.write(buffer, 0, len);
							sum += len;
							if(listener != null){
								listener.onProgress(sum, length);
							}
						} else {
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// The finally block still runs before this return, so the stream, connection
					// and file are all closed.
					return;// 读取中断，不报下载完成
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					conn.disconnect();
					if(null != rf){
						try {
							rf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A cancel leaves the loop through the break, not an exception, so the flag is
				// checked again here to keep a partial file from being reported as done.
				if(listener != null && !downloader.cancelled){
					listener.onDownloaded(target);
				}
			}
		}
	}
}
