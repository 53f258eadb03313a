/*
 * Sets the shared Downloader's cancelled flag however the dialog is dismissed, so a running
 * download never reaches the installer.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 对话框关闭时取消下载
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final Downloader downloader;

	DialogDismissListener(UpdateContext updater, Downloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		downloader.cancelled = true;
	}
}
