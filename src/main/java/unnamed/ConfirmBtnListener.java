/*
 * Starts the update package download on click and, as its own DownloadListener, turns byte counts
 * into percentages that a ProgressHandler forwards to the UpdateView. When the file is complete it
 * closes the dialog and, if the version asks for it, checks the file's MD5 against the expected
 * one. On a mismatch it sends message 2 to the shared UpdateHandler; otherwise it launches the
 * system package installer on the file.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.shafa.update.view.UpdateView;

import java.io.File;

/**
 * 立即更新按钮：下载安装包，显示进度，校验MD5后启动安装
 */
final class ConfirmBtnListener implements View.OnClickListener, DownloadListener {
	private final UpdateContext updater;
	private final Dialog dialog;
	private final VersionInfo info;
	private final Downloader downloader;
	private final ProgressHandler progressHandler;

	ConfirmBtnListener(UpdateContext updater, Dialog dialog, UpdateView view, VersionInfo info, Downloader downloader) {
		this.updater = updater;
		this.dialog = dialog;
		this.info = info;
		this.downloader = downloader;
		this.progressHandler = new ProgressHandler(view);
	}

	@Override
	public void onClick(View v) {
		// The file is named after the host package plus ".apk". Per HelpersTest, true stores it in
		// UpdateConfig.downloadDir when set, and false stores it in the app's files dir.
		downloader.download(updater.context, info.getUpdateUrl(), updater.context.getPackageName() + ".apk", this, true);
	}

	@Override
	public void onProgress(int progress, int total) {
		// A total of zero or less, such as an unknown length, posts no progress, so the division
		// below never divides by zero.
		if (total > 0) {
			// The 100L widening stops the product from overflowing int: 30,000,000 of 60,000,000
			// bytes gives 3,000,000,000 / 60,000,000 = 50.
			progressHandler.obtainMessage(1, (int) (progress * 100L / total), 0).sendToTarget();
		}
	}

	@Override
	public void onDownloaded(File target) {
		// The dialog closes before verification, so it is gone whether the check fails or the
		// installer starts.
		dialog.dismiss();
		String md5 = Md5Util.md5Of(target.getAbsolutePath());
		// A null digest from an unreadable file counts as a mismatch. Case is ignored, so an
		// uppercase expected hash still matches. When isNeedMd5 is false, the file goes to the
		// installer unchecked.
		if (info.isNeedMd5() && (md5 == null || !md5.equalsIgnoreCase(info.getHashMd5()))) {
			// 校验失败，由UpdateHandler在主线程提示
			updater.handler.sendEmptyMessage(2);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
		// Android requires NEW_TASK when startActivity is called from a context that may not be an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updater.context.startActivity(intent);
	}
}
