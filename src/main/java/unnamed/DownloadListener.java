/*
 * Callbacks that DownloadTask fires: cumulative bytes written against the content length, then the
 * finished file.
 */
package unnamed;

import java.io.File;

public interface DownloadListener {
	
	public void onProgress(int progress, int total);
	
	public void onDownloaded(File target);
}
