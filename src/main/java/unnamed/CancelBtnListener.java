/*
 * Closes the dialog it was built with on click; Dialog.dismiss also fires any OnDismissListener
 * the dialog carries.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * 取消按钮：关闭对话框
 */
final class CancelBtnListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelBtnListener(UpdateContext updater, Dialog dialog, VersionInfo info) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
